/*
 * Shows the undecorated main menu for one student, identified by the matricule passed to the
 * constructor and kept in mle. The constructor reads the student's name from gestion.etudiant
 * through connectiinDB to fill the welcome label. Each button then either queries the database
 * again with the same mle or opens another window (profile, achat, historique, login) and disposes
 * this one. Hover handlers swap colours and borders on enter and restore them on exit, and two
 * labels in the top right take the place of the title-bar controls that setUndecorated removes.
 * Any database exception ends in a "connection échouer" dialog.
 */
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.Border;

public class menu extends javax.swing.JFrame {

    /**
     * Matricule of the student this window was opened for; every query binds it as the WHERE
     * parameter and each window opened from here receives it, so it carries the student's identity
     * from screen to screen.
     */
    String mle;
    public menu(String mle) {
        this.mle = mle;
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // initComponents creates lblClose, lblMinimize and lblWelcome, so it must run before the
        // border setup and the query below touch those fields, which are null until then.
        initComponents();
        
        // One-pixel black matte border on all four sides; the mouse-exit handlers rebuild the same
        // border so the labels return to this look after hover.
        Border borderLabel = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.black);
        lblClose.setBorder(borderLabel);
        lblMinimize.setBorder(borderLabel);
        // Columns are read by position, so the order in this string decides which value lands
        // where: column 1 is nom and column 2 is prenom.
        String query = "SELECT nom,prenom,email,niveau,filiere,solde,gender FROM gestion.etudiant WHERE matricule=?";
        try {
            PreparedStatement ps = connectiinDB.getConnection().prepareStatement(query);
            ps.setString(1, mle);
            ResultSet rs = ps.executeQuery();

            // Only the first matching row is read; if none matches, the label keeps its empty text
            // and no dialog appears. Example: nom A and prenom B give "Bienvenue A B".
            if (rs.next()) {
              lblWelcome.setText("Bienvenue " + rs.getString(1) + " " + rs.getString(2));
            }
            ps.close();

        } catch (Exception ex) {
            // Any exception from connecting, preparing or reading lands here with the same
            // message, whatever its cause.
            JOptionPane.showMessageDialog(null, "connection échouer");
        }
        
    }

    /**
     * Returns the live label, so text set by other code through it shows on this window at once.
     */
    public JLabel getLblWelcome() {
        return lblWelcome;
    }

    /**
     * Builds every component and places it at absolute pixel coordinates inside a 780x450 panel;
     * the constructor depends on it having run before it sets borders or text.
     */
    private void initComponents() {
        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        lblClose = new javax.swing.JLabel();
        lblMinimize = new javax.swing.JLabel();
        btnhistorique = new javax.swing.JButton();
        btnprofil = new javax.swing.JButton();
        btnachat = new javax.swing.JButton();
        btndec = new javax.swing.JButton();
        lblWelcome = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();

        // This call comes after the DO_NOTHING_ON_CLOSE set in the constructor and replaces it, so
        // EXIT_ON_CLOSE is the setting in effect.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // With no title bar, lblClose and lblMinimize are the only mouse controls for closing or
        // iconifying the window.
        setUndecorated(true);
        // AbsoluteLayout places each child at the x, y, width and height given in its
        // AbsoluteConstraints, so the NetBeans layout library must be on the classpath at runtime.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setBackground(new java.awt.Color(204, 204, 255));
        jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0), 4));
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        lblClose.setFont(new java.awt.Font("Segoe UI", 1, 24)); // NOI18N
        lblClose.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblClose.setText("x");
        lblClose.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        lblClose.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCloseMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                lblCloseMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                lblCloseMouseExited(evt);
            }
        });
        // Close sits at x 750 to 770, inside the 4-pixel panel border whose inner edge is at 776,
        // with minimise just to its left at 730 to 750.
        jPanel1.add(lblClose, new org.netbeans.lib.awtextra.AbsoluteConstraints(750, 0, 20, 20));

        lblMinimize.setFont(new java.awt.Font("Segoe UI", 1, 24)); // NOI18N
        lblMinimize.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblMinimize.setText("-");
        lblMinimize.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblMinimizeMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                lblMinimizeMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                lblMinimizeMouseExited(evt);
            }
        });
        jPanel1.add(lblMinimize, new org.netbeans.lib.awtextra.AbsoluteConstraints(730, 0, 20, 20));

        // Each button's starting background must match the colour its mouseExited handler
        // restores, otherwise one hover would change the button's resting colour.
        btnhistorique.setBackground(new java.awt.Color(153, 204, 255));
        btnhistorique.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        btnhistorique.setText("Historique");
        btnhistorique.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                btnhistoriqueMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                btnhistoriqueMouseExited(evt);
            }
        });
        btnhistorique.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnhistoriqueActionPerformed(evt);
            }
        });
        jPanel1.add(btnhistorique, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 320, 220, 40));

        btnprofil.setBackground(new java.awt.Color(0, 153, 153));
        btnprofil.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        btnprofil.setText("Profil");
        btnprofil.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                btnprofilMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                btnprofilMouseExited(evt);
            }
        });
        btnprofil.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnprofilActionPerformed(evt);
            }
        });
        jPanel1.add(btnprofil, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 250, 220, 40));

        btnachat.setBackground(new java.awt.Color(0, 102, 102));
        btnachat.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        btnachat.setText("Acheter des tickets");
        // The purchase window opens from mouseClicked, through btnachatMouseClicked, not from the
        // action listener registered below.
        btnachat.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnachatMouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                btnachatMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                btnachatMouseExited(evt);
            }
        });
        btnachat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnachatActionPerformed(evt);
            }
        });
        jPanel1.add(btnachat, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 160, 220, 40));

        btndec.setBackground(new java.awt.Color(204, 0, 0));
        btndec.setFont(new java.awt.Font("Segoe UI", 1, 18)); // NOI18N
        btndec.setText("Déconnexion");
        btndec.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                btndecMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                btndecMouseExited(evt);
            }
        });
        btndec.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btndecActionPerformed(evt);
            }
        });
        jPanel1.add(btndec, new org.netbeans.lib.awtextra.AbsoluteConstraints(530, 390, 210, 40));

        lblWelcome.setFont(new java.awt.Font("Segoe UI Historic", 1, 18)); // NOI18N
        lblWelcome.setForeground(new java.awt.Color(0, 102, 102));
        lblWelcome.addContainerListener(new java.awt.event.ContainerAdapter() {
            public void componentRemoved(java.awt.event.ContainerEvent evt) {
                lblWelcomeComponentRemoved(evt);
            }
        });
        jPanel1.add(lblWelcome, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 250, 60));

        jLabel2.setFont(new java.awt.Font("Segoe UI", 1, 24)); // NOI18N
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel2.setText("Choisissez l'une des options suivantes :");
        jPanel1.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 80, 470, 40));
        // In AbsoluteConstraints a width and height of -1 mean the component's preferred size.
        jPanel1.add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(570, 190, -1, -1));

        getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 780, 450));

        // pack sizes the frame to its only child, the 780x450 panel.
        pack();
    }

    /**
     * Reruns the student query with matricule included, opens a profile window for mle, copies
     * each column into its matching field and disposes this menu; if no row matches, nothing opens
     * and the menu stays.
     */
    private void btnprofilActionPerformed(java.awt.event.ActionEvent evt) {
        String query = "SELECT matricule,nom,prenom,email,niveau,filiere,solde,gender FROM gestion.etudiant WHERE matricule=?";
        try {
            PreparedStatement ps = connectiinDB.getConnection().prepareStatement(query);
            ps.setString(1, mle);
            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                profile Profile = new profile(mle);
                Profile.setVisible(true);
                Profile.setLocationRelativeTo(null);

                // Values are taken by position in the SELECT above: 1 matricule, 2 nom, 3 prenom,
                // 4 email, 5 niveau, 6 filiere, 7 solde, 8 gender.
                Profile.getPrénom().setText(rs.getString(3));
                Profile.getNom().setText(rs.getString(2));
                Profile.getMLE().setText(rs.getString(1));
                Profile.getGmail().setText(rs.getString(4));
                Profile.getNiveau().setText(rs.getString(5));
                Profile.getFilière().setText(rs.getString(6));
                Profile.getSolde().setText(rs.getString(7));
                Profile.getGenre().setText(rs.getString(8));
                // dispose runs only after every field is filled, and the profile window stays open
                // on its own once this frame is gone.
                dispose();
            }
            ps.close();

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "connection échouer");
        }

    }

    private void btnprofilMouseEntered(java.awt.event.MouseEvent evt) {
        // The hover colour equals jPanel1's background 204,204,255, so the button blends into the
        // panel while the mouse is over it; exit restores 0,153,153 from initComponents.
        btnprofil.setBackground(new Color(204, 204, 255));
    }

    private void btnprofilMouseExited(java.awt.event.MouseEvent evt) {
        btnprofil.setBackground(new Color(0, 153, 153));
    }

    private void lblCloseMouseEntered(MouseEvent evt) {
        // On hover both the border and the text turn white; the exit handler switches both back to
        // black.
        Border borderLabel = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.white);
        lblClose.setBorder(borderLabel);
        lblClose.setForeground(Color.WHITE);
    }

    private void lblCloseMouseExited(MouseEvent evt) {
        Border borderLabel = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.black);
        lblClose.setBorder(borderLabel);
        lblClose.setForeground(Color.black);
    }

    private void lblCloseMouseClicked(MouseEvent evt) {
        // Ends the whole JVM, closing every open window, not just this frame.
        System.exit(0);
    }

    private void lblMinimizeMouseEntered(MouseEvent evt) {
        Border borderLabel = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.white);
        lblMinimize.setBorder(borderLabel);
        lblMinimize.setForeground(Color.white);
    }

    private void lblMinimizeMouseExited(MouseEvent evt) {
        Border borderLabel = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.black);
        lblMinimize.setBorder(borderLabel);
        lblMinimize.setForeground(Color.black);
    }

    private void lblMinimizeMouseClicked(MouseEvent evt) {
        // ICONIFIED is inherited from Frame; setState minimises the window without disposing it,
        // so its state is kept.
        this.setState(ICONIFIED);
    }

    private void lblWelcomeComponentRemoved(java.awt.event.ContainerEvent evt) {

    }

    private void btndecActionPerformed(java.awt.event.ActionEvent evt) {
        // disconnect has already opened the login window when it returns 1, so only this frame
        // needs disposing; on 0 the menu stays visible.
        int k = disconnect();
        if (k == 1) {
            dispose();
        } else {
            this.setVisible(true);
        }
    }

    private void btndecMouseExited(java.awt.event.MouseEvent evt) {
        btndec.setBackground(new Color(204, 0, 0));
    }

    private void btndecMouseEntered(java.awt.event.MouseEvent evt) {
        btndec.setBackground(new Color(204, 204, 255));
    }

    private void btnachatActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void btnachatMouseExited(java.awt.event.MouseEvent evt) {
        btnachat.setBackground(new Color(0, 102, 102));
    }

    private void btnachatMouseEntered(java.awt.event.MouseEvent evt) {
        btnachat.setBackground(new Color(204, 204, 255));
    }

    private void btnachatMouseClicked(java.awt.event.MouseEvent evt) {
        // The new window receives mle so the purchase screen works for the same student; this menu
        // is disposed once the new window is shown.
        achat Achat = new achat(mle);
        Achat.setVisible(true);
        Achat.setLocationRelativeTo(null);
        dispose();
    }

    /**
     * Works in two steps: looks up the internal idetudiant for mle, then joins repas and ticket to
     * list that student's meals by dateticket. The historique window opens and this menu is
     * disposed before the rows are read, and each row is printed to standard output.
     */
    private void btnhistoriqueActionPerformed(java.awt.event.ActionEvent evt) {
        String query = "SELECT idetudiant FROM gestion.etudiant where matricule=?";
        try {
            PreparedStatement ps = connectiinDB.getConnection().prepareStatement(query);
            ps.setString(1, mle);
            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                int idetudiant = rs.getInt(1);
                // The first statement is closed before ps is reassigned, so the close at the end
                // of the outer try applies to the second statement.
                ps.close();
                // Matching on both idetudiant and numticket ties each repas row to the ticket with
                // the same student and number; ORDER BY without a direction lists the oldest
                // dateticket first.
                query = "SELECT nomrepas,prix,quantite,gestion.repas.numticket,dateticket From ticket,repas where repas.idetudiant=ticket.idetudiant and repas.numticket=ticket.numticket and repas.idetudiant=? order by dateticket";
                try {
                    ps = connectiinDB.getConnection().prepareStatement(query);
                    ps.setInt(1, idetudiant);
                    rs = ps.executeQuery();
                    
                    historique Historique = new historique(mle);
                    Historique.setVisible(true);
                    dispose();
                    Historique.setLocationRelativeTo(null);
                    // Example row with nomrepas X, prix 5, quantite 2 and numticket 7 prints "nom
                    // repasXPrix5quantité2numéro ticket7date ticket" followed by the date, since
                    // the labels carry no spaces.
                    while (rs.next()) {
                        String nomrepas = rs.getString(1);
                        int prix = rs.getInt(2);
                        int quantite = rs.getInt(3);
                        int numticket = rs.getInt(4);
                        Date dte = rs.getDate(5);
System.out.println("nom repas"+nomrepas+"Prix"+prix+"quantité"+quantite+"numéro ticket"+numticket+"date ticket"+dte);
                    }
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(null, "connection échouer");
                }
            }
            // If the idetudiant lookup finds no row, no history window opens and the menu stays on
            // screen.
            ps.close();

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "connection échouer");
        }

    }

    private void btnhistoriqueMouseExited(java.awt.event.MouseEvent evt) {
        btnhistorique.setBackground(new Color(153, 204, 255));
    }

    private void btnhistoriqueMouseEntered(java.awt.event.MouseEvent evt) {
        btnhistorique.setBackground(new Color(204, 204, 255));
    }

    /**
     * Returns 1 only when the user picks Yes. No, or closing the dialog,
     * returns 0. On Yes the login window is already shown before this returns, so the caller only
     * has to dispose its own frame.
     */
    public static int disconnect() {
        int a = 0;
        int confirm = JOptionPane.showConfirmDialog(null, "Voulez-vous vraiment vous déconnecter ?", "Déconnecter", JOptionPane.YES_NO_OPTION);
        if (confirm == JOptionPane.YES_OPTION) {
            login Login = new login();
            Login.setVisible(true);
            Login.setLocationRelativeTo(null);
            a = 1;
        }
        return a;
    }

    /**
     * Standalone entry point: picks Nimbus when it is installed and otherwise keeps the default
     * look, then opens a menu for the matricule "aa".
     */
    public static void main(String args[]) {

        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                // The loop stops at the first Nimbus entry; if none exists, no look and feel is
                // set and nothing is logged.
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(menu.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(menu.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(menu.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(menu.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        // invokeLater creates and shows the frame on the event dispatch thread, where Swing
        // components are meant to be built.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new menu("aa").setVisible(true);
            }
        });
    }

    /**
     * Each component field is assigned in initComponents and stays null until it runs.
     */
    private javax.swing.JButton btnachat;
    private javax.swing.JButton btndec;
    private javax.swing.JButton btnhistorique;
    private javax.swing.JButton btnprofil;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JLabel lblClose;
    private javax.swing.JLabel lblMinimize;
    private javax.swing.JLabel lblWelcome;

}
