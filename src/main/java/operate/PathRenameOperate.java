package operate;

import data.RenameData;

/** Renames the file to the target path it was given in full. */
public class PathRenameOperate<T extends RenameData> extends Operate<T> {

    public PathRenameOperate(T data) {
        super(data);
    }

    @Override
    public boolean run() {
        return move(getData().getSourcePath(), getData().getTargetPath());
    }
}
