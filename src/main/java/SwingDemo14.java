/*
 * Reads id and nome from the utenti table through a PreparedStatement and prints one line per row;
 * a connection or query failure prints the message and stack trace to standard error instead.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SwingDemo14 {
    public static void main(String[] args) {
		
		String url = "jdbc:postgresql://localhost:5432/pippo";
		String user = "postgres";
		String password = "<DB_PASSWORD>";
		
		String query = "SELECT id, nome FROM utenti";

        try (Connection connection = DriverManager.getConnection(url, user, password);
             PreparedStatement statement = connection.prepareStatement(query);
			 ResultSet resultSet = statement.executeQuery()){

				// next() advances before each read, so an empty table prints nothing and the loop
				// ends without error.
				while (resultSet.next()) {
					// Recupera i dati dalla riga corrente
					int id = resultSet.getInt("id");
					String nome = resultSet.getString("nome");
		
					// Stampa i dati
					System.out.println("id:" +id+"  nome:"+ nome);
				
            }
        } catch (SQLException e) {
            System.err.println("Errore durante la lettura dal database: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
