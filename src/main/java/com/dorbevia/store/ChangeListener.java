package com.dorbevia.store;

public interface ChangeListener {
    void onNodeChanged(int resId, long nodeId);
    
    void onChanged();
}
