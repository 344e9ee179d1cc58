package com.flatfish.download.publish;

/**
 * One file inside a torrent: its path within the torrent, its size and its index in the file list.
 */
public final class BtFile {
    public final int index;
    public final String path;
    public final long size;

    public BtFile(int index, String path, long size) {
        this.index = index;
        this.path = path;
        this.size = size;
    }

    @Override
    public String toString() {
        return "BtFile(index=" + index + ", path='" + path + "', size=" + size + ")";
    }
}
