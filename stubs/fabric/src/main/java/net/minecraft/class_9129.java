// Stand-in for Minecraft's RegistryByteBuf (intermediary class_9129): bytes written, then read in order.
package net.minecraft;

import java.util.Arrays;

public class class_9129 {
    private byte[] bytes = new byte[0];
    private int readerIndex;

    public void writeBytes(byte... data) {
        bytes = Arrays.copyOf(bytes, bytes.length + data.length);
        System.arraycopy(data, 0, bytes, bytes.length - data.length, data.length);
    }

    public byte[] readBytes(int length) {
        if (readerIndex + length > bytes.length) {
            throw new IndexOutOfBoundsException("Packet too short: " + length + " more bytes wanted, " + (bytes.length - readerIndex) + " left");
        }
        readerIndex += length;
        // Returns a copied array, where Netty's readBytes(int) returns a new ByteBuf.
        return Arrays.copyOfRange(bytes, readerIndex - length, readerIndex);
    }
}
