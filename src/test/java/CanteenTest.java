/*
 * Runs the student journeys end to end. Each test opens real frames, drives them with
 * java.awt.Robot mouse clicks, answers dialogs, and checks both the windows on screen and the rows
 * in gestion. students seeds two students and four tickets before each test; close disposes every
 * window and deletes those rows afterwards, so the tests do not depend on each other. The helpers
 * poll rather than wait a fixed time: find and waitFor retry a check on the event thread for about
 * ten seconds, and onEdt runs every Swing read or write there. The database helpers use the same
 * connectiinDB connection as the frames.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What a student does, run through the real frames with mouse clicks, against the database
 * gestion, with students of its own (matricules t-1 and t-2) that are removed afterwards.
 */
class CanteenTest {

    static final String BARS = "*************************************************************************************\n";
    /**
     * Head of every history listing: bars, the tab-separated column titles, then bars again.
     */
    static final String HEADER = BARS + "nom du repas\tPrix\tQuantite\tN°du ticket\tDate du repas\n" + BARS;
    static final String END = "***********************************************************************************\n";
    /**
     * END closes the full listing from Afficher tout, and FIN closes a filtered one, as the
     * assertions below expect.
     */
    static final String FIN = "*********************************FIN**********************************************\n";
    /**
     * What the history shows when a filter matches nothing, with no header.
     */
    static final String EMPTY = "       Vous n'avez rien commandé durant cette période!!!";

    Robot robot;
    int id;
    /**
     * Expected history lines for the seeded tickets: name, tab and space, price, tab, quantity,
     * tab, ticket number, tab, date.
     */
    String diner, petit, dejeuner;

    @BeforeEach
    void students() throws Exception {
        robot = new Robot();
        // Cleaning first removes rows that an earlier failed run may have left behind.
        clean();
        id = student("t-1", "Testnom", "Testprenom");
        int other = student("t-2", "Autre", "Eleve");
        // The ticket number is known only after the insert, so each expected line is built around
        // the returned numticket.
        diner = "Dîner\t 40\t1\t" + ticket(id, "2025-03-10", "Dîner", 40, 1) + "\t2025-03-10\n";
        dejeuner = "Déjeuner\t 50\t2\t" + ticket(id, "2026-03-05", "Déjeuner", 50, 2) + "\t2026-03-05\n";
        petit = "Petit déjeuner\t 25\t3\t" + ticket(id, "2025-11-20", "Petit déjeuner", 25, 3) + "\t2025-11-20\n";
        // Same date and price as diner but another student, so any listing for t-1 that shows this
        // row fails the test.
        ticket(other, "2025-03-10", "Repas d'un autre", 40, 9);
    }

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            // Disposes every window, dialogs included, so the next test's find cannot match a
            // leftover frame.
            Arrays.stream(Window.getWindows()).forEach(Window::dispose);
            return null;
        });
        clean();
    }

    @Test
    void loginOpensTheMenuOfAKnownMatriculeOnly() throws Exception {
        // Starts the program the normal way. main returns at once and the frame appears later on
        // the event thread, hence the polling below.
        login.main(new String[0]);
        click(button("Se connecter"));
        // With the field empty, the warning appears and no query runs.
        assertEquals("Veuillez saisir votre matricule", answer("OptionPane.okButtonText"));
        type("t-inconnu");
        click(button("Se connecter"));
        assertEquals("Matricule introuvable", answer("OptionPane.okButtonText"));
        // An unknown matricule opens no menu.
        assertEquals(0, count(menu.class));

        type("t-1");
        click(button("Se connecter"));
        find(JLabel.class, l -> "Bienvenue Testnom Testprenom".equals(l.getText()));
        // After a known matricule, the menu greets the student and the login is gone.
        assertEquals(0, count(login.class));
    }

    @Test
    void oneClickOnProfilShowsOneFilledProfileAndLeadsBack() throws Exception {
        open(new menu("t-1"));
        click(button("Profil"));
        profile shown = find(profile.class, p -> true);
        // Gives a second, unwanted profile time to appear before counting.
        Thread.sleep(500);
        assertEquals(1, count(profile.class));
        // The values match the row seeded by student, with the solde shown as 100.
        assertEquals(List.of("t-1", "Testnom", "Testprenom", "t-1@etu", "M1", "Chimie", "100", "Femme"), onEdt(() -> List.of(
                shown.getMLE().getText(), shown.getNom().getText(), shown.getPrénom().getText(), shown.getGmail().getText(),
                shown.getNiveau().getText(), shown.getFilière().getText(), shown.getSolde().getText(), shown.getGenre().getText())));

        click(find(JLabel.class, l -> ">> Revenir au Menu".equals(l.getText())));
        find(menu.class, m -> true);
        assertEquals(0, count(profile.class));
    }

    @Test
    void oneClickOpensNoWindowWhenTheStudentIsNotFound() throws Exception {
        open(new menu("t-inconnu"));
        click(button("Profil"));
        click(button("Historique"));
        // Gives any window a late chance to appear before the counts are taken.
        Thread.sleep(500);
        assertEquals(List.of(1L, 0L, 0L), List.of(count(menu.class), count(profile.class), count(historique.class)));
    }

    @Test
    void historiqueListsAllOrFilteredTicketsOfTheStudent() throws Exception {
        open(new menu("t-1"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Captures what the menu prints while opening the history. The finally block restores the
        // console even if find fails.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        click(button("Historique"));
        historique shown;
        try {
            shown = find(historique.class, h -> true);
        } finally {
            System.setOut(console);
        }
        // The menu prints the student's rows, oldest first, as it opens the history.
        assertEquals(Stream.of(diner, petit, dejeuner).map(row -> row.trim().split("\t ?")).map(f -> "nom repas" + f[0] + "Prix" + f[1]
                + "quantité" + f[2] + "numéro ticket" + f[3] + "date ticket" + f[4] + "\n").collect(Collectors.joining()), out.toString(StandardCharsets.UTF_8));
        // The console check above builds its lines from the listing lines. Splitting on a tab with
        // an optional space gives name, price, quantity, number and date, e.g. Dîner, 40, 1, n,
        // 2025-03-10.
        Thread.sleep(500);
        assertEquals(1, count(historique.class));
        // The history greets with two spaces between the names.
        find(JLabel.class, l -> "Testnom  Testprenom".equals(l.getText()));
        JTextArea his = field(shown, "his");

        click(button("Afficher tout"));
        // The full listing holds all three tickets of t-1, oldest first, closed by END.
        waitFor(() -> (HEADER + diner + petit + dejeuner + END).equals(his.getText()));
        // 00 for month or day leaves that part unfiltered, as these expectations show: 2025/00/00
        // keeps both 2025 tickets, 2025/11/00 keeps only November, 2025/00/10 keeps only the 10th,
        // and 2024 matches nothing.
        assertEquals(HEADER + diner + petit + FIN,
                filter(shown, "2025", "00", "00"));
        assertEquals(HEADER + petit + FIN,
                filter(shown, "2025", "11", "00"));
        assertEquals(HEADER + diner + FIN,
                filter(shown, "2025", "00", "10"));
        assertEquals(EMPTY, filter(shown, "2024", "00", "00"));

        click(button("Reinitialiser"));
        waitFor(() -> his.getText().isEmpty());
        click(find(JLabel.class, l -> ">> Revenir au Menu".equals(l.getText())));
        find(menu.class, m -> true);
    }

    @Test
    void achatPaysFromTheSoldeAndRefusesWhatItDoesNotCover() throws Exception {
        open(new menu("t-1"));
        click(button("Acheter des tickets"));
        achat shown = find(achat.class, a -> true);
        find(JLabel.class, l -> "Solde : 100".equals(l.getText()));
        // Picks Déjeuner and quantity 2 straight in the combo boxes, on the event thread.
        onEdt(() -> {
            ((JComboBox<?>) field(shown, "repas")).setSelectedIndex(1);
            ((JComboBox<?>) field(shown, "quantite")).setSelectedItem("2");
            return null;
        });
        // Ticket count before the purchase, to prove that exactly one ticket is added.
        int tickets = number("SELECT COUNT(*) FROM gestion.ticket");
        click(button("Acheter"));
        String message = answer("OptionPane.okButtonText");
        // The new ticket is the highest number of t-1 dated today, and the message must name it.
        int numticket = number("SELECT MAX(numticket) FROM gestion.ticket WHERE idetudiant=? AND dateticket=?", id, LocalDate.now());
        assertEquals("Achat effectué : ticket N° " + numticket, message);
        assertEquals(tickets + 1, number("SELECT COUNT(*) FROM gestion.ticket"));
        assertEquals(1, number("SELECT COUNT(*) FROM gestion.repas WHERE nomrepas='Déjeuner' AND prix=50 AND quantite=2 AND numticket=? AND idetudiant=?", numticket, id));
        // 100 - 2 × 50 = 0: the purchase uses up the whole solde.
        assertEquals(100 - 2 * 50, number("SELECT solde FROM gestion.etudiant WHERE idetudiant=?", id));
        find(JLabel.class, l -> "Solde : 0".equals(l.getText()));

        // Same selection again: a cost of 100 against a solde of 0 must be refused.
        click(button("Acheter"));
        assertEquals("Votre solde est insuffisant pour cet achat", answer("OptionPane.okButtonText"));
        assertEquals(tickets + 1, number("SELECT COUNT(*) FROM gestion.ticket"));
        // Three seeded rows plus one bought; the refusal added none.
        assertEquals(4, number("SELECT COUNT(*) FROM gestion.repas WHERE idetudiant=?", id));
        assertEquals(0, number("SELECT solde FROM gestion.etudiant WHERE idetudiant=?", id));

        click(find(JLabel.class, l -> ">> Revenir au Menu".equals(l.getText())));
        click(button("Historique"));
        click(button("Afficher tout"));
        JTextArea his = field(find(historique.class, h -> true), "his");
        // Its date is the newest, so the bought line is expected last, just before END.
        String bought = "Déjeuner\t 50\t2\t" + numticket + "\t" + LocalDate.now() + "\n";
        waitFor(() -> his.getText().endsWith(bought + END));
    }

    @Test
    void deconnexionAsksBeforeGoingBackToTheLogin() throws Exception {
        open(new menu("t-1"));
        click(button("Déconnexion"));
        // Answering No leaves the menu where it is.
        assertEquals("Voulez-vous vraiment vous déconnecter ?", answer("OptionPane.noButtonText"));
        assertEquals(1, count(menu.class));
        assertEquals(0, count(login.class));

        click(button("Déconnexion"));
        answer("OptionPane.yesButtonText");
        find(login.class, l -> true);
        // After Yes, the login shows and the menu goes away.
        waitFor(() -> count(menu.class) == 0);
    }

    /** Chooses a year, month and day in the history and presses OK; returns what it lists. */
    String filter(historique shown, String year, String month, String day) throws Exception {
        JTextArea his = field(shown, "his");
        onEdt(() -> {
            // Cleared first, because the previous listing also ends with a newline and the wait
            // below could otherwise return the old text.
            his.setText("");
            ((JComboBox<?>) field(shown, "an")).setSelectedItem(year);
            ((JComboBox<?>) field(shown, "month")).setSelectedItem(month);
            ((JComboBox<?>) field(shown, "day")).setSelectedItem(day);
            return null;
        });
        click(button("OK"));
        // A listing ends with a newline. No match gives EMPTY, which does not end with one.
        waitFor(() -> his.getText().endsWith("\n") || his.getText().equals(EMPTY));
        return onEdt(his::getText);
    }

    void type(String matricule) throws Exception {
        onEdt(() -> {
            ((javax.swing.JTextField) field(find(login.class, l -> true), "txtmle")).setText(matricule);
            return null;
        });
    }

    /**
     * Presses the button of the showing message or confirm dialog; returns its message. Without a
     * window manager Xvfb may leave a dialog's bounds at 0,0 where it is centred, so its button is
     * pressed with doClick, not with the mouse.
     */
    String answer(String buttonKey) throws Exception {
        JOptionPane pane = find(JOptionPane.class, p -> true);
        // Searches only inside this pane and matches the button by the look and feel's text for
        // the key, e.g. OptionPane.okButtonText.
        AbstractButton button = find(AbstractButton.class, b -> SwingUtilities.isDescendingFrom(b, pane) && UIManager.getString(buttonKey).equals(b.getText()));
        // The press is queued rather than awaited, and the wait below polls until the pane has
        // gone.
        SwingUtilities.invokeLater(button::doClick);
        waitFor(() -> !pane.isShowing());
        return String.valueOf(pane.getMessage());
    }

    /** Presses and releases the mouse on the middle of a showing component. */
    void click(Component c) throws Exception {
        // Waits for the component, lets pending events finish, and gives the window 200 ms to
        // settle before reading its screen position.
        waitFor(c::isShowing);
        robot.waitForIdle();
        Thread.sleep(200);
        Point p = onEdt(c::getLocationOnScreen);
        // Aims at the centre: a 170 by 40 button at 100,200 on screen is pressed at 185,220.
        robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    static void open(JFrame frame) throws Exception {
        onEdt(() -> {
            frame.setVisible(true);
            frame.setLocationRelativeTo(null);
            return null;
        });
    }

    static AbstractButton button(String text) throws Exception {
        return find(AbstractButton.class, b -> text.equals(b.getText()));
    }

    static long count(Class<? extends Window> type) throws Exception {
        // Counts only showing windows, so disposed frames are ignored.
        return onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).count());
    }

    /** Waits for a component of the type in a showing window that passes the test. */
    static <T extends Component> T find(Class<T> type, Predicate<T> test) throws Exception {
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            found.clear();
            // Rescans every showing window on each try, so found holds only the hits of the latest
            // try.
            Arrays.stream(Window.getWindows()).filter(Window::isShowing).forEach(w -> collect(w, type, test, found));
            return !found.isEmpty();
        });
        // The first hit in window order, then depth-first component order.
        return found.get(0);
    }

    static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
        // A matching container is added before its children.
        if (type.isInstance(c) && test.test(type.cast(c))) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, test, found);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object frame, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, where these frames declare their
        // components.
        java.lang.reflect.Field f = frame.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(frame);
    }

    static void waitFor(Callable<Boolean> check) throws Exception {
        // Up to 100 checks 100 ms apart, about ten seconds in all.
        for (int i = 0; i < 100 && !onEdt(check); i++) {
            Thread.sleep(100);
        }
        // One last check decides: a condition still false fails the test here.
        assertTrue(onEdt(check));
    }

    static <T> T onEdt(Callable<T> task) throws Exception {
        // invokeAndWait cannot be called from the event thread itself, so the task runs directly
        // there.
        if (SwingUtilities.isEventDispatchThread()) {
            return task.call();
        }
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(task.call());
            } catch (Exception e) {
                // The task's checked exceptions are wrapped, and invokeAndWait passes them to the
                // caller as an InvocationTargetException.
                throw new RuntimeException(e);
            }
        });
        return result.get(0);
    }

    static int student(String matricule, String nom, String prenom) throws Exception {
        // Every test student gets solde 100, niveau M1, filiere Chimie, gender Femme and email
        // matricule@etu.
        sql("INSERT INTO gestion.etudiant (matricule,nom,prenom,email,niveau,filiere,solde,gender) VALUES (?,?,?,?,'M1','Chimie',100,'Femme')",
                matricule, nom, prenom, matricule + "@etu");
        return number("SELECT idetudiant FROM gestion.etudiant WHERE matricule=?", matricule);
    }

    static int ticket(int idetudiant, String date, String repas, int prix, int quantite) throws Exception {
        sql("INSERT INTO gestion.ticket (idetudiant,dateticket) VALUES (?,?)", idetudiant, date);
        // Takes the highest ticket number as the one just inserted.
        int numticket = number("SELECT MAX(numticket) FROM gestion.ticket");
        // Five positional values, in the column order that achat names: nomrepas, prix, quantite,
        // numticket, idetudiant.
        sql("INSERT INTO gestion.repas VALUES (?,?,?,?,?)", repas, prix, quantite, numticket, idetudiant);
        return numticket;
    }

    static void clean() throws Exception {
        for (String table : new String[] { "repas", "ticket", "etudiant" }) {
            // repas and ticket are cleared first because their subquery needs the etudiant rows
            // still present; etudiant goes last. The pattern t-% covers t-1 and t-2.
            sql("DELETE FROM gestion." + table + " WHERE idetudiant IN (SELECT idetudiant FROM gestion.etudiant WHERE matricule LIKE 't-%')");
        }
    }

    static PreparedStatement prepared(String query, Object... values) throws Exception {
        PreparedStatement ps = connectiinDB.getConnection().prepareStatement(query);
        for (int i = 0; i < values.length; i++) {
            // JDBC parameters are numbered from 1.
            ps.setObject(i + 1, values[i]);
        }
        return ps;
    }

    static void sql(String query, Object... values) throws Exception {
        prepared(query, values).execute();
    }

    static int number(String query, Object... values) throws Exception {
        ResultSet rs = prepared(query, values).executeQuery();
        rs.next();
        // Reads the first column of the first row. The COUNT, MAX and single-key queries used here
        // each return one row.
        return rs.getInt(1);
    }
}
