package unnamed;

import java.util.EventListener;

/** Hears the changes of the lines of a {@link TextEditor}'s input. */
public interface ModelEventListener extends EventListener {

    void onSelected(ListChangeEvent evt);

    void onCleared();

    void onAdded(ListChangeEvent evt);

    void onRemoved(ListChangeEvent evt);

    void onChanged(ListChangeEvent evt);
}
