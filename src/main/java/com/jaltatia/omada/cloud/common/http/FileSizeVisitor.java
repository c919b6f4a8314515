/*
 * Adds up the byte sizes of the entries in a file tree walk into a caller-owned AtomicLong.
 * Unreadable files and directories are logged at debug level through ModelFwHelper's logger, and
 * the walk goes on.
 */
package com.jaltatia.omada.cloud.common.http;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.atomic.AtomicLong;

final class FileSizeVisitor extends SimpleFileVisitor<Path> {
    final AtomicLong total;

    FileSizeVisitor(AtomicLong total) {
        this.total = total;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
        // This is called for non-directory entries, so directories add nothing of their own to the
        // total.
        total.addAndGet(attrs.size());
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) {
        ModelFwHelper.LOG.debug("skipped: {} ({})", file, exc);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException exc) {
        if (exc != null) {
            // A non-null exc means the directory's listing ended early, so its total may be
            // partial.
            ModelFwHelper.LOG.debug("had trouble traversing: {} ({})", dir, exc);
        }
        return FileVisitResult.CONTINUE;
    }
}
