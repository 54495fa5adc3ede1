/*
 * Declares eleven callbacks, each receiving a ProfileChangeEvent, covering view resize, update and
 * refresh, selection, object value, description and state, viewers, messages, status text and a
 * full refresh. The interface has no default methods, so an implementer must supply every one.
 */
package unnamed;

import java.util.EventListener;

/**
 * An event listener to handle various profile change events.
 */
public interface DataEventListener extends EventListener {
	void onViewResized(ProfileChangeEvent event);

	void onViewUpdated(ProfileChangeEvent event);

	void onViewRefresh(ProfileChangeEvent event);

	void onSelectionChanged(ProfileChangeEvent event);

	void onObjectValueChanged(ProfileChangeEvent event);

	void onDescriptionChanged(ProfileChangeEvent event);

	void onObjectStateChanged(ProfileChangeEvent event);

	void onViewersChanged(ProfileChangeEvent event);

	void onMessage(ProfileChangeEvent event);

	void onStatusText(ProfileChangeEvent event);

	void onRefreshAll(ProfileChangeEvent event);
}
