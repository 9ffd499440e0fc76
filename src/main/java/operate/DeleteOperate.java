/*
 * Deletes the data's source file, succeeding when it is gone afterwards, even if it was already
 * missing.
 */
package operate;

import java.io.File;

import data.OperateData;

/** Deletes the file. */
public class DeleteOperate<T extends OperateData> extends Operate<T> {

    public DeleteOperate(T data) {
        super(data);
    }

    @Override
    public boolean run() {
        File file = new File(getData().getSourcePath());
        return file.delete() || !file.exists();
    }
}
