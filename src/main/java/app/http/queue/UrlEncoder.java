package app.http.queue;

import java.io.UnsupportedEncodingException;

public class UrlEncoder {
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Encodes a value for use in an HTTP query string. Non-ASCII and
	 * "special" (reserved) characters are escaped as '%', followed by the
	 * character's UTF-8 bytes as hexadecimal values.
	 * 
	 * @param unencoded
	 *            the value to be encoded
	 * @return the encoded value
	 */
	public static String encode(String unencoded) {
		return encodeChars(unencoded, false);
	}

	/**
	 * Unescaped chars are copied in runs via substring, others become one %XX per UTF-8 byte.
	 * Example: "a é" gives "a%20%C3%A9". With keepMultiByteChars, chars of more than one UTF-8
	 * byte stay as they are.
	 */
	public static String encodeChars(String unencoded, boolean keepMultiByteChars) {
		try {
			int len = unencoded.length();
			StringBuilder encoded = new StringBuilder(len);

			int start = 0;
			char c;

			for (int i = 0; i < len; i++) {
				c = unencoded.charAt(i);

				// no need to ignore null bytes, as we are working
				// with native Java strings anyway
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
						|| c == '-' || c == '_' || c == '.' || c == '!' || c == '~' || c == '*'
						|| c == '\'' || c == '(' || c == ')')
					// safe character
					continue;

				// split character into UTF-8 bytes
				int clen = (Character.isHighSurrogate(c) && i + 1 < len
						&& Character.isLowSurrogate(unencoded.charAt(i + 1))) ? 2 : 1;
				byte[] bytes = unencoded.substring(i, i + clen).getBytes("UTF-8");
				int blen = bytes.length;

				// characters of several UTF-8 bytes are kept as they are if keepMultiByteChars is set
				if (blen > 1 && keepMultiByteChars) {
					i += clen - 1;
					continue;
				}

				if (i > start)
					encoded.append(unencoded.substring(start, i));
				i += clen - 1;

				// start marks the first char of the next unescaped run.
				start = i + 1;

				// convert to '%' values
				for (int bi = 0; bi < blen; bi++) {
					encoded.append('%');
					int value = bytes[bi];
					// Example: the byte 0xC3 arrives as -61; adding 256 gives 195, written as 'C'
					// (195 / 16 = 12) and '3' (195 % 16 = 3).
					if (value < 0)
						value += 256; // bytes are signed, -1 is 0xFF

					encoded.append(HEX_DIGITS[value / 16]);
					encoded.append(HEX_DIGITS[value % 16]);
				}
			}

			if (start < len)
				encoded.append(unencoded.substring(start));

			return encoded.toString();
		} catch (UnsupportedEncodingException e) {
			// this will never happen, UTF-8 is always supported
			throw new RuntimeException(e);
		}
	}
}
