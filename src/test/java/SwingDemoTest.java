/*
 * Runs each program's own main against the local pippo database: every test first writes its own
 * rows with prepared statements, then reads what the program printed or shows. The window tests
 * need a display (xvfb-run).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Per-test state: the real streams to put back, the two buffers that catch output, and the window
 * a test opened so it can be closed afterwards.
 */
public class SwingDemoTest {

	private final PrintStream out = System.out;
	private final PrintStream err = System.err;
	/**
	 * JUnit 4 builds a new instance for each test method, so both buffers start empty in every
	 * test.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final ByteArrayOutputStream errors = new ByteArrayOutputStream();
	/**
	 * Set only by open; it stays null in tests that never open the window, so restore has nothing
	 * to dispose.
	 */
	private Frame window;

	@Before
	public void capture() {
		// Replaced here and put back in restore; a test that swaps System.out again still writes
		// into this same printed buffer.
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(errors, true));
	}

	@After
	public void restore() throws Exception {
		System.setOut(out);
		System.setErr(err);
		if (window != null) {
			// Dispose runs on the event thread and invokeAndWait blocks until it is done, so the
			// next test's open no longer finds this window visible.
			SwingUtilities.invokeAndWait(window::dispose);
		}
	}

	private static Connection connect() throws SQLException {
		// Each call opens a new connection, which every caller closes with try-with-resources.
		return DriverManager.getConnection("jdbc:postgresql://localhost:5432/pippo", "postgres", "<DB_PASSWORD>");
	}

	// Empties the table, then inserts the values, columns at a time, as its rows.
	private static void fill(String table, int columns, Object... values) throws SQLException {
		try (Connection connection = connect();
				Statement statement = connection.createStatement();
				PreparedStatement insert = connection.prepareStatement(
						"INSERT INTO " + table + " VALUES (?" + ", ?".repeat(columns - 1) + ")")) {
			// Runs before any insert, so only the rows given here remain, whatever earlier tests
			// wrote.
			statement.executeUpdate("TRUNCATE " + table);
			for (int i = 0; i < values.length; i++) {
				// Trace with columns 3: value index 4 goes to parameter 4 % 3 + 1 = 2, the second
				// column of the second row.
				insert.setObject(i % columns + 1, values[i]);
				// A row is inserted once its last column is set; trailing values that do not fill
				// a whole row are never inserted.
				if (i % columns == columns - 1) {
					insert.executeUpdate();
				}
			}
		}
	}

	private static void rename(String from, String to) throws SQLException {
		try (Connection connection = connect(); Statement statement = connection.createStatement()) {
			// Makes a table vanish under its expected name; the caller renames it back in a
			// finally block.
			statement.executeUpdate("ALTER TABLE " + from + " RENAME TO " + to);
		}
	}

	// Starts SwingDemo15 as its main does and waits until the event thread has built the window.
	private Frame open() throws Exception {
		SwingDemo15.main(new String[0]);
		// An empty task queued now runs only after the tasks already queued, so if main put the
		// window's construction on the event thread, it is built when this returns.
		SwingUtilities.invokeAndWait(() -> { });
		// Frame.getFrames also lists frames disposed earlier in the same JVM, so only a visible
		// one is taken; with several visible the last listed wins, and with none the result is
		// null.
		for (Frame frame : Frame.getFrames()) {
			if (frame.isVisible()) {
				window = frame;
			}
		}
		return window;
	}

	// The components of a type, in the order the window holds them.
	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth-first: a component comes before those it contains, and these before its next
		// sibling, which fixes the indexes the tests pass to get.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	@Test
	public void swingDemo13PrintsEveryNome() throws Exception {
		fill("nomi", 2, 1, "Anna", 2, "Bruno");
		SwingDemo13.main(new String[0]);
		assertEquals("ID: 1, Nome: Anna\nID: 2, Nome: Bruno\n", printed.toString());
	}

	@Test
	public void swingDemo14PrintsEveryUtente() throws Exception {
		fill("utenti", 3, 7, "Carla", "carla@example.com", 8, "Dario", "dario@example.com");
		SwingDemo14.main(new String[0]);
		assertEquals("id:7  nome:Carla\nid:8  nome:Dario\n", printed.toString());
	}

	@Test
	public void swingDemo15ShowsEveryUtenteInTheTable() throws Exception {
		fill("utenti", 3, 1, "Anna", "anna@example.com", 2, "Bruno", "bruno@example.com");
		JTable table = find(open(), JTable.class).get(0);
		assertEquals(2, table.getRowCount());
		assertEquals("E-Mail", table.getColumnName(2));
		assertEquals("1", table.getValueAt(0, 0));
		assertEquals("bruno@example.com", table.getValueAt(1, 2));
		assertEquals("Record :2\nRecord :2\n", printed.toString());
	}

	@Test
	public void swingDemo15ClickCopiesTheRowIntoThePanel() throws Exception {
		fill("utenti", 3, 1, "Anna", "anna@example.com", 2, "Bruno", "bruno@example.com");
		Frame frame = open();
		JTable table = find(frame, JTable.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			// A MOUSE_CLICKED event does not change a JTable's selection by itself, so row 1 is
			// selected first; the click lands 5 pixels inside the cell at row 1, column 1.
			table.changeSelection(1, 1, false, false);
			Rectangle cell = table.getCellRect(1, 1, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					0, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
		});
		// This runs after invokeAndWait has returned, so whatever the click handler set on the
		// event thread is already in the fields.
		List<JTextField> fields = find(frame, JTextField.class);
		assertEquals("Hai cliccato sul valore: Bruno", fields.get(0).getText());
		assertEquals("2", fields.get(1).getText());
		assertEquals("Bruno", fields.get(2).getText());
		assertEquals("bruno@example.com", fields.get(3).getText());
	}

	@Test
	public void swingDemo15KeepsTheCountedRowsWhenOneIsAddedBetweenItsReads() throws Exception {
		fill("utenti", 3, 1, "Anna", "anna@example.com", 2, "Bruno", "bruno@example.com");
		// The first "Record :" line is printed between the counting read and the filling read.
		System.setOut(new PrintStream(printed, true) {
			private boolean added;

			@Override
			public void println(String line) {
				super.println(line);
				// The flag makes the insert happen after the first println only; later calls just
				// print.
				if (!added) {
					added = true;
					try (Connection connection = connect();
							PreparedStatement insert = connection.prepareStatement("INSERT INTO utenti VALUES (?, ?, ?)")) {
						insert.setInt(1, 3);
						insert.setString(2, "Carla");
						insert.setString(3, "carla@example.com");
						insert.executeUpdate();
					} catch (SQLException e) {
						// Wrapped as unchecked because println cannot declare SQLException.
						throw new IllegalStateException(e);
					}
				}
			}
		});
		JTable table = find(open(), JTable.class).get(0);
		// Two rows means the table kept the count from the first read and ignored row 3 added
		// after it.
		assertEquals(2, table.getRowCount());
		assertEquals("Bruno", table.getValueAt(1, 1));
	}

	@Test
	public void eachProgramReportsAMissingTableOnStandardError() throws Exception {
		rename("nomi", "nomi_assente");
		rename("utenti", "utenti_assente");
		try {
			SwingDemo13.main(new String[0]);
			// The captured text is the assertion message, so a failure shows what was printed.
			assertTrue(errors.toString(), errors.toString().startsWith("Errore durante la lettura del database: "));
			assertTrue(errors.toString(), errors.toString().contains("nomi"));
			// Cleared so the next check sees only SwingDemo14's output.
			errors.reset();

			SwingDemo14.main(new String[0]);
			assertTrue(errors.toString(), errors.toString().startsWith("Errore durante la lettura dal database: "));
			assertTrue(errors.toString(), errors.toString().contains("utenti"));

			// With both tables gone the window still opens, its table has no rows, and nothing
			// reaches standard output.
			assertEquals(0, find(open(), JTable.class).get(0).getRowCount());
			assertEquals("", printed.toString());
		} finally {
			// Runs even when an assertion fails, so later tests find both tables under their usual
			// names.
			rename("nomi_assente", "nomi");
			rename("utenti_assente", "utenti");
		}
	}
}
