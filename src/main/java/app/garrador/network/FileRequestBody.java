/*
 * Streams a file as an OkHttp request body and logs upload progress roughly every five percent
 * while the bytes are copied into the sink's buffer. The length and media type given to OkHttp are
 * read from the file and the stored type string each time they are asked for.
 */
package app.garrador.network;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.live.detect.log.LogUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 自定义的文件RequestBody.
 *
 * <p>
 * 为了能够在上传的时候显示上传的进度，自定义了RequestBody。
 */

public class FileRequestBody extends RequestBody {
    private final Logger log = LoggerFactory.getLogger(FileRequestBody.class);

    private final File file;
    private final String mediaType;

    public FileRequestBody(File source, String mediaType) {
        this.file = source;
        this.mediaType = mediaType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mediaType);
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        Source source = Okio.source(file);
        try {
            long current = file.length();
            long total = current;
            int progress = 0;
            // An empty file skips the loop, so the percentage division never sees a zero total.
            while (current > 0) {
                // Asks for all remaining bytes, but the source may return fewer, so the loop
                // repeats until the count reaches zero or the file ends early (-1).
                long read = source.read(bufferedSink.buffer(), current);
                if (read == -1) {
                    break;
                }
                current -= read;
                // Example: total = 1000 and 230 bytes read leaves current = 770, so percent =
                // floor(230 * 100.0 / 1000) = 23. The threshold rises by only 5 per log line, so
                // after a large read the next few reads each log until it catches up.
                int percent = (int) Math.floor((total - current) * 100.0 / total);
                if (percent >= progress) {
                    progress += 5;
                    LogUtils.info(log, "has write " + percent + "%");
                }
            }
            LogUtils.info(log, "file finished.");
        } finally {
            if (source != null) {
                source.close();
            }
        }
    }
}
