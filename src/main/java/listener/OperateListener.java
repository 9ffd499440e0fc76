package listener;

import android.content.Context;

import data.OperateData;
import operate.Operate;

/** Hears each file operation on the main thread; success tells whether its file work succeeded. */
public interface OperateListener {
    void onOperateStarted(Context context, Operate<? extends OperateData> operate);

    void onOperateFinished(Context context, Operate<? extends OperateData> operate, boolean success);
}
