/*
 * Packs ints into printable characters at six bits per character, most significant first, with
 * each character offset by 32, and unpacks them again. The helpers that take no array write into
 * one shared static buffer and copy it into a new String.
 */
package unnamed;

public final class PackedIntCodec {
  private static char[] buffer = new char[16];

  private PackedIntCodec() {
  }

  public static String encode(int value) {
    PackedIntCodec.encodeIntoWidth(value, PackedIntCodec.buffer, 0, 4);
    return new String(PackedIntCodec.buffer, 0, 4);
  }

  public static String encodeWidth(int value, int width) {
    PackedIntCodec.encodeIntoWidth(value, PackedIntCodec.buffer, 0, width);
    return new String(PackedIntCodec.buffer, 0, width);
  }

  public static void encodeInto(int value, char[] output, int offset) {
    PackedIntCodec.encodeIntoWidth(value, output, offset, 4);
  }

  /**
   * Only the low 6*width bits survive. For 65 at width 4 the characters from the end are 33, 33,
   * 32 and 32, giving two spaces followed by "!!".
   */
  public static void encodeIntoWidth(int value, char[] output, int offset, int width) {
    int remaining = value;
    for (int j = width - 1; j >= 0; --j) {
      output[j + offset] = (char)(32 + (remaining & 63));
      remaining >>= 6;
    }
  }

  public static String encodeQuad(int v0, int v1, int v2, int v3) {
    PackedIntCodec.encodeInto(v0, PackedIntCodec.buffer, 0);
    PackedIntCodec.encodeInto(v1, PackedIntCodec.buffer, 4);
    PackedIntCodec.encodeInto(v2, PackedIntCodec.buffer, 8);
    PackedIntCodec.encodeInto(v3, PackedIntCodec.buffer, 12);
    return new String(PackedIntCodec.buffer, 0, 16);
  }

  public static int decode(String encoded, int offset) {
    return PackedIntCodec.decodeWidth(encoded, offset, 4);
  }

  public static int decodeWidth(String encoded, int offset, int width) {
    int value = 0;
    for (int i = 0; i < width; ++i) {
      // Decoding "  !!" gives 0, 0, 1, then 1*64+1 = 65. Encoding -1 yields "____", which decodes
      // to 16777215, not -1.
      value = (value << 6) + encoded.charAt(offset + i) - 32;
    }
    return value;
  }
}
