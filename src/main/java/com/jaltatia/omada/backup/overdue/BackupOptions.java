package com.jaltatia.omada.backup.overdue;

public class BackupOptions {

    private boolean backup;
    private boolean restore;

    public static BackupOptions backupOnly() {
        final BackupOptions options = new BackupOptions();
        options.setBackup(true);
        return options;
    }

    public static BackupOptions restoreOnly() {
        final BackupOptions options = new BackupOptions();
        options.setRestore(true);
        return options;
    }

    /**
     * Both flags are false here, and no factory sets both to true.
     */
    public static BackupOptions empty() {
        return new BackupOptions();
    }

    private void setBackup(final boolean backup) {
        this.backup = backup;
    }

    private void setRestore(final boolean restore) {
        this.restore = restore;
    }

    public boolean isBackup() {
        return backup;
    }

    public boolean isRestore() {
        return restore;
    }
}
