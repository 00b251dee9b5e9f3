/*
 * Connects to a local PostgreSQL database over JDBC, runs one fixed SELECT on the nomi table and
 * prints each row's id and nome to standard output, reporting any SQLException message on standard
 * error.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SwingDemo13 {
    public static void main(String[] args) {
        // Parametri di connessione
        String url = "jdbc:postgresql://localhost:5432/pippo";
        String user = "postgres";
        String password = "<DB_PASSWORD>";

        String query = "SELECT id, nome FROM nomi";

        // Try-with-resources closes the result set, statement and connection in reverse order,
        // even when reading a row throws.
        try (Connection connection = DriverManager.getConnection(url, user, password);
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(query)) {

            // Iterazione sui risultati
            while (resultSet.next()) {
                int id = resultSet.getInt("id");
                String nome = resultSet.getString("nome");

                // Stampa i dati
                System.out.println("ID: " + id + ", Nome: " + nome);
            }

        } catch (SQLException e) {
            System.err.println("Errore durante la lettura del database: " + e.getMessage());
        }
    }
}
