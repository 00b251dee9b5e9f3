/*
 * Builds a Swing window that shows the utenti table's id, nome and email columns in a JTable and,
 * when a cell is clicked, copies that row into three text fields on a green panel. The constructor
 * queries the database twice: first to count the rows and size a String matrix, then to fill it.
 * The same matrix backs the table and is read again by the click listener, so table row indexes
 * map straight to matrix rows. main creates the frame on the Swing event thread.
 */
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class SwingDemo15 {

	SwingDemo15() {
		// Row count from the first read; it stays 0 if that read fails, which yields an empty
		// table.
		int quantiDati=0;

		JFrame jFrame = new JFrame("Una semplice swing application");
		jFrame.setSize(1200, 900);
		jFrame.setLocation(100, 100);
		jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With a null layout, every component needs an explicit size and location, or it will not
		// appear.
		jFrame.setLayout(null);

		String url = "jdbc:postgresql://localhost:5432/pippo";
		String user = "postgres";
		String password = "<DB_PASSWORD>";
		

		String query = "SELECT id, nome, email FROM utenti";

		// Prima lettura: conta i record per dimensionare la matrice
		try (Connection connection = DriverManager.getConnection(url, user, password);
				PreparedStatement statement = connection.prepareStatement(query);
				ResultSet resultSet = statement.executeQuery()) {

					while (resultSet.next()) {
						quantiDati++;
					}

					System.out.println("Record :" + quantiDati);

		} catch (SQLException e) {
			System.err.println("Errore durante la lettura dal database: " + e.getMessage());
			e.printStackTrace();
		}
	
		// The matrix is sized by the earlier count, with one column each for id, nome and email;
		// for example, 5 rows gives a 5x3 array.
		String dati[][] = new String[quantiDati][3];
		// Seconda lettura: riempie la matrice con i dati
		try (Connection connection = DriverManager.getConnection(url, user, password);
				PreparedStatement statement = connection.prepareStatement(query);
				ResultSet resultSet = statement.executeQuery()) {
					int i=0;
					while (i < quantiDati && resultSet.next()) {
						// Recupera i dati dalla riga corrente
						// getString on the integer id column returns its text form, so every cell
						// in the matrix stays a String.
						dati[i][0]=(resultSet.getString("id"));
						dati[i][1]=(resultSet.getString("nome"));
						dati[i][2]=(resultSet.getString("email"));
						i++;
					}

					System.out.println("Record :" + quantiDati);

		} catch (SQLException e) {
			System.err.println("Errore durante la lettura dal database: " + e.getMessage());
			e.printStackTrace();
		}

		String[] titoloColonne = {"ID", "Nome", "E-Mail"};

		JTable tabella = new JTable(dati,titoloColonne);

		JTextField jtf  = new JTextField(20);
		jtf.setSize(200,30);
		jtf.setLocation(400,550);

		JTextField jtf2  = new JTextField(20);
		jtf2.setSize(200,30);
		jtf2.setLocation(0,60);

		JTextField jtf3  = new JTextField(20);
		jtf3.setSize(200,30);
		jtf3.setLocation(0,110);

		JTextField jtf4  = new JTextField(20);
		jtf4.setSize(200,30);
		jtf4.setLocation(0,160);


		// Pannello
		JPanel pannello = new JPanel();
		pannello.setSize(400, 200);
		pannello.setLocation(400, 600);
		pannello.setBackground(Color.GREEN); // Colore di sfondo

		// Aggiunta di un componente al pannello
		JLabel etichetta = new JLabel("Questo è un pannello!");
		etichetta.setSize(200,30);
		etichetta.setLocation(0,10);
		// The panel also uses absolute positioning, so its label and three fields sit at the given
		// offsets inside it.
		pannello.setLayout(null);
		pannello.add(etichetta);
		pannello.add(jtf2);
		pannello.add(jtf3);
		pannello.add(jtf4);
		// Aggiunta di un listener al click
        tabella.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // getClickCount is 1 on the first click and 2 on a quick second one; a third rapid
                // click is ignored.
                if (e.getClickCount() == 1||e.getClickCount() == 2) { // Singolo o doppio click
                    // Ottieni la cella cliccata
                    int riga = tabella.getSelectedRow();
                    int colonna = tabella.getSelectedColumn();

                    if (riga != -1 && colonna != -1) { // Assicurati che sia stata selezionata una cella valida
                        Object valore = tabella.getValueAt(riga, colonna);
                        System.out.println("Hai cliccato sul valore: " + String.valueOf(valore));
                        System.out.println("Riga: " + riga + ", Colonna: " + colonna);
						jtf.setText("Hai cliccato sul valore: " + String.valueOf(valore));

						// The table has no sorter, so the selected view row is also the right
						// index into dati.
						jtf2.setText(dati[riga][0]);
						jtf3.setText(dati[riga][1]);
						jtf4.setText(dati[riga][2]);

                    }
                }
            }
        });
		// Pannello con barre di scorrimento
		JScrollPane  scrollPane = new JScrollPane(tabella);
		scrollPane.setSize(400,400);
		scrollPane.setLocation(400,100);
		jFrame.add(scrollPane);
		jFrame.add(jtf);
		jFrame.add(pannello);
		jFrame.setVisible(true);
	}
	


	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new SwingDemo15();
			}
		});
	}
}
