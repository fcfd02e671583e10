// Stand-in for Bukkit's StructureType.
package org.bukkit;

public final class StructureType {
    public static final StructureType VILLAGE = new StructureType();
}
