/*
 * Renames the source file to the full target path through Operate.move, which fails when the
 * target exists.
 */
package operate;

import data.RenameData;

/** Renames the file in its folder. */
public class RenameOperate extends Operate<RenameData> {

    public RenameOperate(RenameData data) {
        super(data);
    }

    @Override
    public boolean run() {
        return move(getData().getSourcePath(), getData().getTargetPath());
    }
}
