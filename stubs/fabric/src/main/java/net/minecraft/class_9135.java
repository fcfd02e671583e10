// Stand-in for Minecraft's PacketCodecs (intermediary class_9135): the string codec, a VarInt length then UTF-8 bytes.
package net.minecraft;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class class_9135 {
    public static final class_9139<class_9129, String> field_48554 = new class_9139<>() {
        @Override
        public String decode(class_9129 buf) {
            int length = 0;
            int shift = 0;
            byte b;
            // No limit on VarInt bytes or string length here, unlike Minecraft, which rejects
            // either when too long.
            do {
                b = buf.readBytes(1)[0];
                length |= (b & 0x7F) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
            return new String(buf.readBytes(length), UTF_8);
        }

        @Override
        public void encode(class_9129 buf, String value) {
            byte[] utf8 = value.getBytes(UTF_8);
            int length = utf8.length;
            while ((length & ~0x7F) != 0) {
                buf.writeBytes((byte) (length & 0x7F | 0x80));
                length >>>= 7;
            }
            buf.writeBytes((byte) length);
            buf.writeBytes(utf8);
        }
    };
}
