package operate;

import data.RenameData;

/** Moves the file to the target path (into another folder). */
public class MoveOperate<T extends RenameData> extends Operate<T> {

    public MoveOperate(T data) {
        super(data);
    }

    @Override
    public boolean run() {
        return move(getData().getSourcePath(), getData().getTargetPath());
    }
}
