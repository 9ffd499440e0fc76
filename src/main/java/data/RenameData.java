package data;

/** A file operation with a target: the path the file goes to. */
public abstract class RenameData extends OperateData {
    public abstract String getTargetPath();
}
