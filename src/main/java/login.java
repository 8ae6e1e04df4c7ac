/*
 * Starts the program and checks the matricule a student types against gestion.etudiant before
 * opening the menu for that student. main chooses the look and feel, then builds and shows this
 * frame on the event thread. The button handler trims the input, refuses it when empty, and
 * queries through connectiinDB. The static windowLabels and hover helpers draw the close and
 * minimize labels that the undecorated frames of the program put in their top right corner.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * The window the program starts with. A student types a matricule; when it is found in
 * gestion.etudiant the menu opens for that student and this window is disposed.
 */
public class login extends javax.swing.JFrame {

    public login() {
        initComponents();
    }

    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtmle = new JTextField();
        btnconnect = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Without a title bar, the x and - labels of windowLabels take the place of its buttons.
        setUndecorated(true);
        getContentPane().setLayout(new AbsoluteLayout());

        jPanel1.setBackground(new Color(204, 204, 255));
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 4));
        jPanel1.setLayout(new AbsoluteLayout());

        // The x label goes at column 430 and the - label at 410, on the top edge of the 450-wide
        // panel.
        windowLabels(this, jPanel1, 430);

        jLabel1.setBackground(new Color(0, 102, 102));
        jLabel1.setFont(new Font("Segoe UI", Font.BOLD | Font.ITALIC, 24));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Connexion");
        jLabel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 2));
        jLabel1.setOpaque(true);
        jPanel1.add(jLabel1, new AbsoluteConstraints(110, 50, 210, 40));

        jLabel2.setFont(new Font("Segoe UI", Font.BOLD, 18));
        jLabel2.setText("Matricule :");
        jPanel1.add(jLabel2, new AbsoluteConstraints(40, 130, 120, 30));

        txtmle.setFont(new Font("Segoe UI", Font.PLAIN, 18));
        jPanel1.add(txtmle, new AbsoluteConstraints(160, 130, 230, 30));

        btnconnect.setBackground(new Color(0, 102, 102));
        btnconnect.setFont(new Font("Segoe UI", Font.BOLD, 18));
        btnconnect.setForeground(new Color(255, 255, 255));
        btnconnect.setText("Se connecter");
        btnconnect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnconnectActionPerformed(evt);
            }
        });
        jPanel1.add(btnconnect, new AbsoluteConstraints(140, 200, 170, 40));

        // The panel is 450 by 280, and pack then sizes the frame to fit it.
        getContentPane().add(jPanel1, new AbsoluteConstraints(0, 0, 450, 280));

        pack();
    }

    /**
     * Adds the x (exit) and - (minimize) labels that stand in for the title bar buttons of an
     * undecorated frame, x at column x and - just left of it. Hovering turns a label's border and
     * text white; leaving turns them black again. Shared by the frames written after menu.
     */
    static void windowLabels(javax.swing.JFrame frame, JPanel panel, int x) {
        // Index 0 is the close label and index 1 the minimize label. Both the position and the
        // click action below follow from the index.
        String[] texts = { "x", "-" };
        for (int i = 0; i < texts.length; i++) {
            JLabel label = new JLabel(texts[i], javax.swing.SwingConstants.CENTER);
            label.setFont(new Font("Segoe UI", Font.BOLD, 24));
            // Starts black, the same state that mouseExited restores.
            hover(label, Color.black);
            // Declared inside the loop and never reassigned, so each listener captures its own
            // value, which the changing loop counter could not provide.
            boolean close = i == 0;
            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    if (close) {
                        // Ends the whole application, not just this window.
                        System.exit(0);
                    } else {
                        // Minimizes only the frame passed in, not the other windows.
                        frame.setState(java.awt.Frame.ICONIFIED);
                    }
                }
                @Override
                public void mouseEntered(MouseEvent evt) {
                    hover(label, Color.white);
                }
                @Override
                public void mouseExited(MouseEvent evt) {
                    hover(label, Color.black);
                }
            });
            // With x = 430, the x label covers columns 430 to 450 and the - label 410 to 430, each
            // 20 pixels square at the top edge.
            panel.add(label, new AbsoluteConstraints(x - 20 * i, 0, 20, 20));
        }
    }

    private static void hover(JLabel label, Color color) {
        // A one-pixel border on all four sides in the same colour as the text, so border and text
        // change together.
        label.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, color));
        label.setForeground(color);
    }

    private void btnconnectActionPerformed(java.awt.event.ActionEvent evt) {
        // Trimmed, so a field holding only spaces counts as empty and surrounding spaces never
        // reach the query.
        String mle = txtmle.getText().trim();
        if (mle.isEmpty()) {
            JOptionPane.showMessageDialog(null, "Veuillez saisir votre matricule");
            return;
        }
        // Only the existence of a row is checked. The matricule typed is what goes on to the menu.
        String query = "SELECT matricule FROM gestion.etudiant WHERE matricule=?";
        try {
            PreparedStatement ps = connectiinDB.getConnection().prepareStatement(query);
            ps.setString(1, mle);
            ResultSet rs = ps.executeQuery();
            // An unknown matricule leaves the login shown so that it can be typed again.
            if (rs.next()) {
                // The trimmed matricule is passed on, and every later window uses that value.
                menu Menu = new menu(mle);
                Menu.setVisible(true);
                Menu.setLocationRelativeTo(null);
                // dispose does not trigger EXIT_ON_CLOSE, which acts only on a window close
                // request, so the program keeps running with the menu.
                dispose();
            } else {
                JOptionPane.showMessageDialog(null, "Matricule introuvable");
            }
            ps.close();
        } catch (Exception ex) {
            // A failed connection or query shows one generic message and leaves the login open.
            JOptionPane.showMessageDialog(null, "connection échouer");
        }
    }

    public static void main(String args[]) {
        try {
            // Nimbus is used only if it is installed. Otherwise the default look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (Exception ex) {
            // A failing look and feel is only logged, and startup continues with the default.
            java.util.logging.Logger.getLogger(login.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        // Swing components must be created on the event dispatch thread, hence invokeLater.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                login Login = new login();
                Login.setVisible(true);
                // Centred after it is made visible, the same order the other frames use when they
                // open a window.
                Login.setLocationRelativeTo(null);
            }
        });
    }

    private javax.swing.JButton btnconnect;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField txtmle;
}
