// Stand-in for the Play APK-expansion zip library's ZipResourceFile: the entries of one expansion
// zip file, or of a main file with a patch file whose entries take the place of the main file's.
// java.util.zip lists and reads (inflates) the entries; this class only reads the central directory
// and local headers to learn where each entry's bytes start, so that a stored (uncompressed) entry
// can be handed out as an AssetFileDescriptor.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    public static final class ZipEntryRO {
        final ZipFile mZip;
        final ZipEntry mEntry;
        public final String mFileName;
        public final long mCRC32;
        public final long mCompressedLength;
        public final long mUncompressedLength;
        final int mMethod;
        final long mOffset;

        ZipEntryRO(ZipFile zip, ZipEntry entry, long offset) {
            mZip = zip;
            mEntry = entry;
            mFileName = entry.getName();
            mCRC32 = entry.getCrc();
            mCompressedLength = entry.getCompressedSize();
            mUncompressedLength = entry.getSize();
            mMethod = entry.getMethod();
            mOffset = offset;
        }

        public String getZipFileName() {
            return mZip.getName();
        }
    }

    private final HashMap<String, ZipEntryRO> mEntries = new LinkedHashMap<String, ZipEntryRO>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    void addPatchFile(String zipFileName) throws IOException {
        File file = new File(zipFileName);
        ZipFile zip = new ZipFile(file);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // End of central directory record: 22 bytes plus a comment of up to 65535 bytes.
            int tail = (int) Math.min(raf.length(), 22 + 0xFFFF);
            ByteBuffer end = read(raf, raf.length() - tail, tail);
            int e = tail - 22;
            while (e >= 0 && end.getInt(e) != 0x06054b50) {
                e--;
            }
            if (e < 0) {
                throw new ZipException("no end of central directory in " + zipFileName);
            }
            int count = end.getShort(e + 10) & 0xFFFF;
            ByteBuffer dir = read(raf, end.getInt(e + 16) & 0xFFFFFFFFL, end.getInt(e + 12));
            for (int i = 0, p = 0; i < count; i++) {
                int nameLength = dir.getShort(p + 28) & 0xFFFF;
                String name = new String(dir.array(), p + 46, nameLength, StandardCharsets.UTF_8);
                long header = dir.getInt(p + 42) & 0xFFFFFFFFL;
                ByteBuffer local = read(raf, header, 30);
                long data = header + 30 + (local.getShort(26) & 0xFFFF) + (local.getShort(28) & 0xFFFF);
                mEntries.put(name, new ZipEntryRO(zip, zip.getEntry(name), data));
                p += 46 + nameLength + (dir.getShort(p + 30) & 0xFFFF) + (dir.getShort(p + 32) & 0xFFFF);
            }
        }
    }

    private static ByteBuffer read(RandomAccessFile raf, long position, int length) throws IOException {
        byte[] b = new byte[length];
        raf.seek(position);
        raf.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    public ZipEntryRO[] getAllEntries() {
        return mEntries.values().toArray(new ZipEntryRO[0]);
    }

    /** Null if there is no such entry. */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntryRO entry = mEntries.get(assetPath);
        if (entry == null) {
            return null;
        }
        return entry.mZip.getInputStream(entry.mEntry);
    }

    /** Null if there is no such entry or it is compressed. */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        ZipEntryRO entry = mEntries.get(assetPath);
        if (entry == null || entry.mMethod != ZipEntry.STORED) {
            return null;
        }
        try {
            return new AssetFileDescriptor(ParcelFileDescriptor.open(new File(entry.mZip.getName()),
                    ParcelFileDescriptor.MODE_READ_ONLY), entry.mOffset, entry.mUncompressedLength);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
