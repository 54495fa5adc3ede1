package unnamed;

import java.util.EventListener;

/** Hears the changes of the lines of a {@link TextEditor}'s input. */
public interface ListChangeListener extends EventListener {
    void onSelected(ListChangeEvent event);

    void onCleared();

    void onAdded(ListChangeEvent event);

    void onRemoved(ListChangeEvent event);

    void onChanged(ListChangeEvent event);
}
