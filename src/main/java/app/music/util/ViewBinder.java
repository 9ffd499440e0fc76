/*
 * Finds views by id and registers each with the host view when the host is a ViewContainer. The
 * lookup goes through the Activity if the host's context is one, otherwise through the host's own
 * subtree. Each found view is wrapped in a ViewEntry and added to the host, and a host of any
 * other type ignores the call.
 */
package app.music.util;

import android.app.Activity;
import android.view.View;

import widget.ViewContainer;
import widget.ViewEntry;

/*
方法简介：
findAndBindViews，接收宿主视图和控件 ID 列表，
宿主的 Context 为 Activity 时从 Activity 中查找控件，否则从宿主视图中查找，再将获取到的控件传递给绑定方法处理
*/
public class ViewBinder {
    public static void findAndBindViews(View hostView, int... viewIds) {
        // Same length as the id list, so result positions match id positions.
        View[] viewRefs = new View[viewIds.length];

        // 处理可能的 Activity 上下文
        if (hostView.getContext() instanceof Activity) {
            for (int i = 0; i < viewIds.length; i++) {
                // An Activity lookup searches the whole window, so views outside hostView can also
                // be found.
                viewRefs[i] = ((Activity) hostView.getContext()).findViewById(viewIds[i]);
            }
        } else {
            for (int i = 0; i < viewIds.length; i++) {
                // An id not found under hostView gives null in that position, and bindViews still
                // wraps it.
                viewRefs[i] = hostView.findViewById(viewIds[i]);
            }
        }

        bindViews(hostView, viewRefs);
    }

    /**
     * 绑定控件到宿主视图
     *
     * @param hostView 宿主（实现 ViewContainer 时才会绑定）
     * @param viewRefs 控件引用
     */
    public static void bindViews(View hostView, View... viewRefs) {
        if (hostView instanceof ViewContainer) {
            ViewContainer viewHolder = (ViewContainer) hostView;
            for (View view : viewRefs) {
                viewHolder.addEntry(new ViewEntry(view));
            }
        }
    }
}
