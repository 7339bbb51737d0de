// Part of the backend stand-in: reads a multipart/form-data body into a request's fields and files.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

	static void parse(byte[] body, String contentType, Backend.Request into) {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replaceFirst(";.*", "").replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2; // past the delimiter and its CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2); // less the CRLF before the delimiter
			Matcher name = NAME.matcher(head);
			if (name.find()) {
				if (FILE.matcher(head).find()) {
					into.files.put(name.group(1), data);
				} else {
					into.form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
