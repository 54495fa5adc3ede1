package unnamed;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import solsavo.tool.SolsaVoDialog;

	/**
	 * ActionListener that passes the actions of an input dialog on to
	 * {@link InputDialog}.
	 */
	class DialogActionListener2 implements ActionListener {
		final DataSource dataSource;
		final ValueLocation valueLocation;
		final SolsaVoDialog dialog;
		final DropPasteField inputField;
		final CardLayout cardLayout;

		/**
		 * The constructor for this class.
		 */
		DialogActionListener2(DataSource dataSource, ValueLocation valueLocation, SolsaVoDialog dialog, DropPasteField inputField, CardLayout cardLayout) {
			this.dataSource = dataSource;
			this.valueLocation = valueLocation;
			this.dialog = dialog;
			this.inputField = inputField;
			this.cardLayout = cardLayout;
		}

		/**
		 * Invoked when an action occurs.
		 */
		public void actionPerformed(ActionEvent event) {
			final String actionCommand = event.getActionCommand();
			InputDialog.handleAction(actionCommand, dataSource, valueLocation, dialog, inputField, cardLayout);
		}

	}
