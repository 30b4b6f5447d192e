/*
 * Part of the backend stand-in (see BackendServer): reads the fields of a multipart/form-data body.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Multipart() {
    }

    static void parse(byte[] raw, String contentType, Map<String, byte[]> fields, Map<String, String> fileNames,
                      List<String> uploadNames, List<byte[]> uploads) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(raw, delimiter, headerStart);
            if (next < 0) break;
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(raw, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                fields.put(name.group(1), Arrays.copyOfRange(raw, headerEnd + 4, next - 2));
                Matcher fileName = FILE_NAME.matcher(headers);
                if (fileName.find()) {
                    fileNames.put(name.group(1), fileName.group(1));
                    uploadNames.add(fileName.group(1));
                    uploads.add(fields.get(name.group(1)));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
