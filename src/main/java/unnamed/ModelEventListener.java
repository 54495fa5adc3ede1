package unnamed;

import java.util.EventListener;

public interface ModelEventListener extends EventListener {

    void onSelected(ModelEvent evt);

    void onCleared();

    void onAdded(ModelEvent evt);

    void onRemoved(ModelEvent evt);

    void onChanged(ModelEvent evt);
}
