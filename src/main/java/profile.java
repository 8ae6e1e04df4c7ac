/*
 * Displays the eight fields of one student as caption and value rows, and offers a way back to the
 * menu. It runs no query itself: the value labels start empty. The getters return the live labels,
 * so a caller's setText changes what is shown. The return label builds a new menu with the same
 * mle and disposes this frame.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Undecorated window showing the profile of one student, identified by matricule. The menu fills
 * its eight value labels through the getters below once it has read the student's row.
 */
public class profile extends javax.swing.JFrame {

    /**
     * Matricule of the student whose profile is shown. It is passed back to the menu.
     */
    String mle;

    public profile(String mle) {
        this.mle = mle;
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        lblMenu = new JLabel();
        lblMle = new JLabel();
        lblNom = new JLabel();
        lblPrenom = new JLabel();
        lblEmail = new JLabel();
        lblNiveau = new JLabel();
        lblFiliere = new JLabel();
        lblSolde = new JLabel();
        lblGenre = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Without a title bar, the x and - labels of login.windowLabels take the place of its
        // buttons.
        setUndecorated(true);
        getContentPane().setLayout(new AbsoluteLayout());

        jPanel1.setBackground(new Color(204, 204, 255));
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 4));
        jPanel1.setLayout(new AbsoluteLayout());

        // The x label goes at column 430 and the - label at 410, on the top edge.
        login.windowLabels(this, jPanel1, 430);

        jLabel1.setBackground(new Color(0, 102, 102));
        jLabel1.setFont(new Font("Segoe UI", Font.BOLD | Font.ITALIC, 24));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Profil");
        jLabel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 2));
        jLabel1.setOpaque(true);
        jPanel1.add(jLabel1, new AbsoluteConstraints(110, 40, 210, 40));

        // One caption and one value label a row, in the order of the captions.
        String[] captions = { "Matricule :", "Nom :", "Prénom :", "Email :", "Niveau :", "Filière :", "Solde :", "Genre :" };
        // Built here, after the new JLabel calls above, because built earlier the array would hold
        // nulls. Its order must match captions and the getters.
        JLabel[] values = { lblMle, lblNom, lblPrenom, lblEmail, lblNiveau, lblFiliere, lblSolde, lblGenre };
        for (int i = 0; i < captions.length; i++) {
            JLabel caption = new JLabel(captions[i]);
            caption.setFont(new Font("Segoe UI", Font.BOLD, 18));
            // Rows sit 45 pixels apart from y = 110, so row 7 (Genre) is at 110 + 45 × 7 = 425,
            // above the return label at 480.
            jPanel1.add(caption, new AbsoluteConstraints(40, 110 + 45 * i, 120, 30));
            values[i].setFont(new Font("Segoe UI", Font.PLAIN, 18));
            values[i].setForeground(new Color(0, 102, 102));
            // Value labels are 270 wide, reaching from x = 160 to x = 430.
            jPanel1.add(values[i], new AbsoluteConstraints(160, 110 + 45 * i, 270, 30));
        }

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
        jPanel1.add(lblMenu, new AbsoluteConstraints(130, 480, -1, -1));

        // The 450 by 530 panel leaves room for eight rows and the return label.
        getContentPane().add(jPanel1, new AbsoluteConstraints(0, 0, 450, 530));

        pack();
    }

    private void lblMenuMouseClicked(java.awt.event.MouseEvent evt) {
        // Hands the same matricule back so the menu stays tied to this student.
        menu Menu = new menu(mle);
        Menu.setVisible(true);
        Menu.setLocationRelativeTo(null);
        dispose();
    }

    /**
     * Returns the label itself rather than its text, as every getter below does.
     */
    public JLabel getMLE() {
        return lblMle;
    }

    public JLabel getNom() {
        return lblNom;
    }

    public JLabel getPrénom() {
        return lblPrenom;
    }

    /**
     * Returns the value label captioned Email :.
     */
    public JLabel getGmail() {
        return lblEmail;
    }

    public JLabel getNiveau() {
        return lblNiveau;
    }

    public JLabel getFilière() {
        return lblFiliere;
    }

    /**
     * Shows whatever text the caller sets, e.g. 100 for a seeded test student.
     */
    public JLabel getSolde() {
        return lblSolde;
    }

    public JLabel getGenre() {
        return lblGenre;
    }

    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblEmail;
    private javax.swing.JLabel lblFiliere;
    private javax.swing.JLabel lblGenre;
    private javax.swing.JLabel lblMenu;
    private javax.swing.JLabel lblMle;
    private javax.swing.JLabel lblNiveau;
    private javax.swing.JLabel lblNom;
    private javax.swing.JLabel lblPrenom;
    private javax.swing.JLabel lblSolde;
}
