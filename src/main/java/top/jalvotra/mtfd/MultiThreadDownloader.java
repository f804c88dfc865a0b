/*
 * Downloads a URL into memory as eight parallel ranged requests, checks the total size and the
 * hash, then writes the bytes to a file named after the hash in the given folder. A first request
 * only reads the content length, and each worker fills its own slice of one shared array. A shared
 * counter feeds progress to the listener, which also gets a start call, the length and a final
 * success flag.
 */
package top.jalvotra.mtfd;

import com.google.common.hash.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.atomic.*;
import java.util.stream.*;

import net.minecraft.class_3521;

public class MultiThreadDownloader {

    public static Path downloadFile(Path path, URL url, Map<String, String> headers, HashFunction hashFunction, HashCode expectedHash, int maxSize, Proxy proxy, class_3521.class_9034 listener) {
        listener.method_55497();
        try {
            var first = url.openConnection(proxy);
            headers.forEach(first::setRequestProperty);
            long length = first.getContentLengthLong();
            listener.method_55499(length < 0 ? OptionalLong.empty() : OptionalLong.of(length));
            // A missing length (-1) or one above maxSize aborts, which also keeps the int cast
            // below in range.
            if (length < 0 || length > maxSize) {
                throw new IOException("Length " + length);
            }
            // This connection is only needed for its headers, so its body is closed unread.
            first.getInputStream().close();
            byte[] data = new byte[(int) length];
            var total = new AtomicLong();
            IntStream.range(0, 8).parallel().forEach(i -> {
                // For length 10 and i=3 this gives from 3 and to 5, so the slices cover every byte
                // exactly once.
                int from = (int) (length * i / 8), to = (int) (length * (i + 1) / 8);
                try {
                    var part = url.openConnection(proxy);
                    headers.forEach(part::setRequestProperty);
                    part.setRequestProperty("Range", "bytes=" + from + "-" + (to - 1));
                    var in = part.getInputStream();
                    // A response without Content-Range is taken to be the whole body, so the first
                    // from bytes are skipped to reach this slice.
                    in.skipNBytes(part.getHeaderField("Content-Range") == null ? from : 0);
                    for (int n; from < to && (n = in.read(data, from, to - from)) > 0; from += n) {
                        listener.method_55498(total.addAndGet(n));
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            var hash = hashFunction.hashBytes(data);
            // A low total means some slice ended early; a null expectedHash skips only the hash
            // comparison.
            if (total.get() < length || expectedHash != null && !hash.equals(expectedHash)) {
                throw new IOException("Hash " + hash);
            }
            Path file = Files.write(Files.createDirectories(path).resolve(hash.toString()), data);
            listener.method_55500(true);
            return file;
        } catch (Exception e) {
            listener.method_55500(false);
            throw new IllegalStateException("Failed to download " + url, e);
        }
    }
}
