/*
 * Lets one student buy tickets for one kind of meal at a time, paid out of the solde stored in
 * gestion.etudiant. The constructor reads the name and solde into the labels, and initComponents
 * builds the form from the REPAS and PRIX arrays. The Acheter handler reads the solde again, then
 * writes a ticket, then a repas row tied to the generated ticket number, then the reduced solde,
 * in that order. Both lookups key on mle, which the return label hands to a new menu before this
 * frame is disposed. Every statement comes from the single connection of connectiinDB.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Undecorated window where one student, identified by matricule, buys meal tickets paid from
 * the solde. A purchase writes one ticket dated today and one repas row for it.
 */
public class achat extends javax.swing.JFrame {

    /**
     * The meals on sale and their unit prices, in the same order.
     */
    static final String[] REPAS = { "Petit déjeuner", "Déjeuner", "Dîner" };
    /**
     * Index i of PRIX is the price of REPAS[i]. The handler uses the combo box index for both
     * arrays, so the two must keep the same length and order.
     */
    static final int[] PRIX = { 25, 50, 40 };

    /**
     * Matricule of the student who buys. It is used by every query and passed back to the menu.
     */
    String mle;

    public achat(String mle) {
        this.mle = mle;
        initComponents();
        // If the matricule matches no row, the name and the solde stay empty.
        String query = "SELECT nom,prenom,solde FROM gestion.etudiant WHERE matricule=?";
        try {
            PreparedStatement ps = connectiinDB.getConnection().prepareStatement(query);
            ps.setString(1, mle);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                // Joins the name and first name with one space, e.g. Testnom Testprenom.
                lblWelcome.setText(rs.getString(1) + " " + rs.getString(2));
                // The solde is read as an int, so the label reads e.g. Solde : 100.
                lblSolde.setText("Solde : " + rs.getInt(3));
            }
            ps.close();
        } catch (Exception ex) {
            // Any failure, SQL or otherwise, ends in this one message, and both labels then stay
            // empty.
            JOptionPane.showMessageDialog(null, "connection échouer");
        }
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        lblWelcome = new JLabel();
        jLabel1 = new JLabel();
        lblSolde = new JLabel();
        jLabel2 = new JLabel();
        repas = new JComboBox<>();
        jLabel3 = new JLabel();
        quantite = new JComboBox<>();
        btnacheter = new JButton();
        lblMenu = new JLabel();

        // Closing this frame ends the whole program.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Without a title bar, the x and - labels of login.windowLabels take the place of its
        // buttons.
        setUndecorated(true);
        getContentPane().setLayout(new AbsoluteLayout());

        jPanel1.setBackground(new Color(204, 204, 255));
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 4));
        jPanel1.setLayout(new AbsoluteLayout());

        // Puts the x label at column 430 and the - label at 410, on the top edge of the 450-wide
        // panel.
        login.windowLabels(this, jPanel1, 430);

        lblWelcome.setFont(new Font("Segoe UI", Font.BOLD, 18));
        jPanel1.add(lblWelcome, new AbsoluteConstraints(20, 10, 260, 50));

        jLabel1.setBackground(new Color(0, 102, 102));
        jLabel1.setFont(new Font("Segoe UI", Font.BOLD | Font.ITALIC, 24));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Acheter des tickets");
        jLabel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 2));
        jLabel1.setOpaque(true);
        jPanel1.add(jLabel1, new AbsoluteConstraints(80, 60, 290, 40));

        lblSolde.setFont(new Font("Segoe UI", Font.BOLD, 18));
        lblSolde.setForeground(new Color(0, 102, 102));
        jPanel1.add(lblSolde, new AbsoluteConstraints(40, 120, 370, 30));

        jLabel2.setFont(new Font("Segoe UI", Font.BOLD, 18));
        jLabel2.setText("Repas :");
        jPanel1.add(jLabel2, new AbsoluteConstraints(40, 180, 120, 30));

        // Each entry shows the meal with its unit price.
        String[] items = new String[REPAS.length];
        for (int i = 0; i < REPAS.length; i++) {
            // For example, index 1 becomes Déjeuner (50).
            items[i] = REPAS[i] + " (" + PRIX[i] + ")";
        }
        // The model holds only display strings, so the handler finds the meal by selected index,
        // not by text.
        repas.setModel(new DefaultComboBoxModel<>(items));
        jPanel1.add(repas, new AbsoluteConstraints(160, 180, 230, 30));

        jLabel3.setFont(new Font("Segoe UI", Font.BOLD, 18));
        jLabel3.setText("Quantité :");
        jPanel1.add(jLabel3, new AbsoluteConstraints(40, 230, 120, 30));

        // Quantities are the fixed strings 1 to 10, so the Integer.parseInt in the handler always
        // gets a number.
        quantite.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" }));
        jPanel1.add(quantite, new AbsoluteConstraints(160, 230, 70, 30));

        btnacheter.setBackground(new Color(0, 102, 102));
        btnacheter.setFont(new Font("Segoe UI", Font.BOLD, 18));
        btnacheter.setForeground(new Color(255, 255, 255));
        btnacheter.setText("Acheter");
        btnacheter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnacheterActionPerformed(evt);
            }
        });
        jPanel1.add(btnacheter, new AbsoluteConstraints(140, 300, 170, 40));

        lblMenu.setFont(new Font("Segoe UI", Font.BOLD, 18));
        lblMenu.setForeground(new Color(204, 0, 0));
        lblMenu.setText(">> Revenir au Menu");
        lblMenu.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblMenuMouseClicked(evt);
            }
        });
        // A width and height of -1 let the label take its preferred size.
        jPanel1.add(lblMenu, new AbsoluteConstraints(130, 380, -1, -1));

        // The panel is 450 by 430, and pack sizes the frame to fit it.
        getContentPane().add(jPanel1, new AbsoluteConstraints(0, 0, 450, 430));

        pack();
    }

    private void lblMenuMouseClicked(java.awt.event.MouseEvent evt) {
        // Hands the same matricule back so the menu stays tied to this student.
        menu Menu = new menu(mle);
        Menu.setVisible(true);
        Menu.setLocationRelativeTo(null);
        dispose();
    }

    private void btnacheterActionPerformed(java.awt.event.ActionEvent evt) {
        int choix = repas.getSelectedIndex();
        int nombre = Integer.parseInt(quantite.getSelectedItem().toString());
        // Unit price times quantity. For example, Déjeuner (index 1) with quantity 2 gives 50 × 2
        // = 100.
        int cout = PRIX[choix] * nombre;
        // The solde is read again here rather than taken from the label, so the check uses the
        // stored value.
        String query = "SELECT idetudiant,solde FROM gestion.etudiant WHERE matricule=?";
        try {
            PreparedStatement ps = connectiinDB.getConnection().prepareStatement(query);
            ps.setString(1, mle);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                int idetudiant = rs.getInt(1);
                int solde = rs.getInt(2);
                // The query statement is closed here, so the refusal path below returns with it
                // already closed.
                ps.close();
                // Nothing is written when the solde does not cover the whole cost.
                if (solde < cout) {
                    // A solde of 0 against a cost of 100 lands here. A solde equal to the cost
                    // passes and leaves 0.
                    JOptionPane.showMessageDialog(null, "Votre solde est insuffisant pour cet achat");
                    return;
                }
                // The ticket goes in first because its generated numticket is the key that the
                // repas row points to.
                ps = connectiinDB.getConnection().prepareStatement(
                        "INSERT INTO gestion.ticket (idetudiant,dateticket) VALUES (?,?)", Statement.RETURN_GENERATED_KEYS);
                ps.setInt(1, idetudiant);
                // Dated with the local date of the machine running the program.
                ps.setDate(2, java.sql.Date.valueOf(LocalDate.now()));
                ps.executeUpdate();
                rs = ps.getGeneratedKeys();
                // One insert yields one generated-key row, and its first column is the new
                // numticket.
                rs.next();
                int numticket = rs.getInt(1);
                ps.close();

                // One repas row records the name, unit price and quantity for the whole purchase,
                // not one row per unit.
                ps = connectiinDB.getConnection().prepareStatement(
                        "INSERT INTO gestion.repas (nomrepas,prix,quantite,numticket,idetudiant) VALUES (?,?,?,?,?)");
                ps.setString(1, REPAS[choix]);
                ps.setInt(2, PRIX[choix]);
                ps.setInt(3, nombre);
                ps.setInt(4, numticket);
                ps.setInt(5, idetudiant);
                ps.executeUpdate();
                ps.close();

                // Subtracts in SQL from the value stored in the row rather than writing the
                // difference computed in Java.
                ps = connectiinDB.getConnection().prepareStatement("UPDATE gestion.etudiant SET solde=solde-? WHERE idetudiant=?");
                ps.setInt(1, cout);
                ps.setInt(2, idetudiant);
                ps.executeUpdate();

                // Computed from the solde read above, e.g. 100 - 100 = 0, not read from the
                // database again.
                lblSolde.setText("Solde : " + (solde - cout));
                JOptionPane.showMessageDialog(null, "Achat effectué : ticket N° " + numticket);
            }
            // ps now refers to the last statement prepared: the update after a purchase, or the
            // query when no student matched.
            ps.close();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "connection échouer");
        }
    }

    private javax.swing.JButton btnacheter;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblMenu;
    private javax.swing.JLabel lblSolde;
    private javax.swing.JLabel lblWelcome;
    private javax.swing.JComboBox<String> quantite;
    private javax.swing.JComboBox<String> repas;
}
