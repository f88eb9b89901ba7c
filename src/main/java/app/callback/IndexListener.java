/*
 * Callback that hands a list page the index of the chosen item.
 */
package app.callback;

/**
 * 回调接口，用于各列表页面如果有选择信息，采用此接口设置选择原角标。
 */
public interface IndexListener {
    void onSelected(int index);
}
