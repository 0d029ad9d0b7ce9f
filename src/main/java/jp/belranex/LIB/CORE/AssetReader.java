/*
 * Reads a named asset through BaseActivity.openStream as text in readEncoding, line by line, and
 * re-encodes the whole text into bytes in writeEncoding. On success the reader, the bridge and the
 * stream are closed in that order inside the try, and each variable is then set to null. That way
 * the cleanup blocks after the catch close only what an exception left open. Any I/O or encoding
 * failure, including one during cleanup, makes the method return null.
 */
package jp.belranex.LIB.CORE;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import jp.belranex.Entry.BaseActivity;

public class AssetReader {
    public static byte[] readAssetBytes(String name, boolean isRawPath,
                                        String readEncoding, String writeEncoding) {
        byte[] result = null;
        boolean cannotAccess = false;
        StringBuilder text = null;
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            in = BaseActivity.openStream(name, isRawPath);
            if (null != in) {
                isr = new InputStreamReader(in, readEncoding);
                br = new BufferedReader(isr);
                text = new StringBuilder();
                String line = null;
                // readLine drops each line terminator and a single \n is appended instead, so
                // "a\r\nb" comes back as "a\nb\n", and any non-empty text ends with \n.
                while (null != (line = br.readLine())) {
                    text.append(line + "\n");
                }
                br.close();
                br = null;

                isr.close();
                isr = null;

                in.close();
                in = null;
            }
        } catch (IOException e) {
            Logger.logError(e);
            cannotAccess = true;
        }

        if (null != br) {
            try {
                br.close();
            } catch (IOException e) {
                Logger.logError(e);
                cannotAccess = true;
            }
        }
        if (null != isr) {
            try {
                isr.close();
            } catch (IOException e) {
                Logger.logError(e);
                cannotAccess = true;
            }
        }
        if (null != in) {
            try {
                in.close();
            } catch (IOException e) {
                Logger.logError(e);
                cannotAccess = true;
            }
        }

        if (null != text) {
            try {
                result = text.toString().getBytes(writeEncoding);
            } catch (UnsupportedEncodingException e) {
                Logger.logError(e);
                cannotAccess = true;
            }
        }

        // The result is null when no stream was opened or any step failed; an empty asset gives an
        // empty array, not null.
        return cannotAccess ? null : result;
    }
}
