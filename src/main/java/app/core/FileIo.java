/*
 * Reads and writes whole text files as UTF-8. readText decodes a file through a reader into a
 * StringBuilderWriter. writeTextFile encodes a string into a new FileOutputStream, which replaces
 * any earlier contents. Both close their streams in finally blocks with closeQuietly, even when
 * the copy or write throws.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.StringBuilderWriter;

public abstract class FileIo {
    /**
     * mkdirs returns false both when the directory already exists and when creation fails; an
     * exception thrown here is logged and also reported as false.
     */
    public static boolean makeDirs(File dir) {
        try {
            return dir.mkdirs();
        } catch (Exception e) {
            CoreUtils.logException(e);
            return false;
        }
    }

    /**
     * SneakyThrows lets IOException from the copy escape unchecked, so readText can throw read
     * errors beyond the FileNotFoundException it declares. Neither stream is closed here; the
     * caller owns both.
     */
    @SneakyThrows
    public static void copyStream(InputStream input, Writer output, Charset charset) {
        Reader reader = new InputStreamReader(input, charset);
        IOUtils.copy(reader, output);
    }

    public static String readText(File file) throws FileNotFoundException {
        InputStream input = null;
        Writer output = null;
        try {
            input = new FileInputStream(file);
            output = new StringBuilderWriter();
            copyStream(input, output, CoreUtils.UTF8);
            return output.toString();
        } finally {
            CoreUtils.closeQuietly(output);
            CoreUtils.closeQuietly(input);
        }
    }

    public static void writeText(String text, OutputStream output, Charset charset) throws IOException {
        // Null text writes nothing, so writeTextFile with null leaves an empty file behind.
        if (text != null)
            output.write(text.getBytes(charset));
    }

    public static void writeTextFile(File file, String text) throws IOException {
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            writeText(text, output, CoreUtils.UTF8);
        } finally {
            CoreUtils.closeQuietly(output);
        }
    }
}
