/*
 * Callback pair that receives start and end events with their data source.
 */
package unnamed;

public interface MessageHandler {

    public void dispatch(StartEvent startEvent,
			 DataSource dataSource);

    public void dispatch(EndEvent endEvent,
			 DataSource dataSource);
}
