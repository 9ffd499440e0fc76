package operate;

import java.io.File;

import data.OperateData;

/** One file operation on its data; run() does the file work off the main thread. */
public abstract class Operate<T extends OperateData> {
    private final T data;

    protected Operate(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public abstract boolean run();

    /** Moves or renames the file, making the target's folder; a rename across disks copies. */
    static boolean move(String source, String target) {
        File from = new File(source);
        File to = new File(target);
        if (!from.exists() || to.exists()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (from.renameTo(to)) {
            return true;
        }
        try {
            java.nio.file.Files.copy(from.toPath(), to.toPath());
            return from.delete();
        } catch (Exception e) {
            to.delete();
            return false;
        }
    }
}
