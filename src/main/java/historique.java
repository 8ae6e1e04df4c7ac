/*
 * Displays a student's meal history in an undecorated Swing window keyed by the matricule passed
 * to the constructor. The constructor looks the student up and shows their name; "Afficher tout"
 * lists every meal joined with its ticket, and "OK" keeps only rows whose ticket date matches a
 * year-month-day LIKE pattern built from the three combo boxes. Both listing handlers first turn
 * the matricule into idetudiant, then run the join with that id. "Reinitialiser" clears the
 * output, and the label handlers close the program, minimize the window, or hand the matricule
 * back to the menu window.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class historique extends javax.swing.JFrame {

    /**
     * Matricule given at construction; it is the parameter of every student lookup and is passed
     * on unchanged when returning to the menu.
     */
    String mle;

    /**
     * Creates new form historique
     */
    public historique(String mle) {
        this.mle = mle;
        initComponents();
        // Borders are set only after initComponents because the labels do not exist before it;
        // black matches the resting look that the mouse-exited handlers restore.
        Border borderLabel = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.black);
        lblClose.setBorder(borderLabel);
        lblMinimize.setBorder(borderLabel);
        // The history area is output only; the handlers append to it or clear it, and never read
        // it back.
        his.setEditable(false);
        String query="SELECT nom,prenom,email,niveau,filiere,solde,gender FROM gestion.etudiant WHERE matricule=?";
        try{
            PreparedStatement ps=connectiinDB.getConnection().prepareStatement(query);
            ps.setString(1,mle);
            ResultSet rs=ps.executeQuery();
            // If no student has this matricule, the label keeps the placeholder text set in
            // initComponents. The welcome text joins columns 1 and 2 (nom, prenom) with two
            // spaces.
            if(rs.next()){
                lblWelcome.setText(rs.getString(1)+"  "+rs.getString(2));
            }
            ps.close();
        } catch (Exception ex) {
        // Any failure, from getting the connection to reading the row, ends in this same dialog,
        // and the window is still built.
        JOptionPane.showMessageDialog(null, "connection échouer");
        }
        }
    /**
     * Builds every component, wires each listener to its handler method, and places everything by
     * absolute pixel coordinates inside a 450x730 panel.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        lblMenu = new JLabel();
        lblClose = new JLabel();
        lblMinimize = new JLabel();
        jLabel1 = new JLabel();
        jButton1 = new JButton();
        jScrollPane1 = new JScrollPane();
        his = new JTextArea();
        an = new JComboBox<>();
        month = new JComboBox<>();
        jButton2 = new JButton();
        day = new JComboBox<>();
        jButton3 = new JButton();
        lblWelcome = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // With no system title bar, lblMinimize and lblClose at x 410 and 430 (20 pixels wide) in
        // the top-right corner stand in for the window buttons.
        setUndecorated(true);
        getContentPane().setLayout(new AbsoluteLayout());

        jPanel1.setBackground(new Color(204, 204, 255));
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 4));
        jPanel1.setLayout(new AbsoluteLayout());

        lblMenu.setFont(new Font("Segoe UI", Font.BOLD, 18));
        lblMenu.setForeground(new Color(204, 0, 0));
        lblMenu.setText(">> Revenir au Menu");
        lblMenu.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblMenuMouseClicked(evt);
            }
        });
        // A height of -1 leaves the label at its preferred height.
        jPanel1.add(lblMenu, new AbsoluteConstraints(130, 690, 180, -1));

        lblClose.setFont(new Font("Segoe UI", Font.BOLD, 24));
        lblClose.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblClose.setText("x");
        lblClose.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblCloseMouseClicked(evt);
            }
            @Override
            public void mouseEntered(MouseEvent evt) {
                lblCloseMouseEntered(evt);
            }
            @Override
            public void mouseExited(MouseEvent evt) {
                lblCloseMouseExited(evt);
            }
        });
        jPanel1.add(lblClose, new AbsoluteConstraints(430, 0, 20, 20));

        lblMinimize.setFont(new Font("Segoe UI", Font.BOLD, 24));
        lblMinimize.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblMinimize.setText("-");
        lblMinimize.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent evt) {
                lblMinimizeAncestorAdded(evt);
            }
            @Override
            public void ancestorMoved(AncestorEvent evt) {
            }
            @Override
            public void ancestorRemoved(AncestorEvent evt) {
            }
        });
        lblMinimize.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblMinimizeMouseClicked(evt);
            }
            @Override
            public void mouseEntered(MouseEvent evt) {
                lblMinimizeMouseEntered(evt);
            }
            @Override
            public void mouseExited(MouseEvent evt) {
                lblMinimizeMouseExited(evt);
            }
        });
        jPanel1.add(lblMinimize, new AbsoluteConstraints(410, 0, 20, 20));

        jLabel1.setBackground(new Color(0, 102, 102));
        jLabel1.setFont(new Font("Segoe UI", Font.BOLD | Font.ITALIC, 24));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Historique");
        jLabel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 2));
        jLabel1.setOpaque(true);
        jPanel1.add(jLabel1, new AbsoluteConstraints(110, 60, 210, 40));

        jButton1.setBackground(new Color(0, 102, 102));
        jButton1.setFont(new Font("Segoe UI", Font.BOLD, 18));
        jButton1.setForeground(new Color(255, 255, 255));
        jButton1.setText("Afficher tout");
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton1, new AbsoluteConstraints(20, 650, 150, 40));

        his.setColumns(20);
        his.setRows(5);
        jScrollPane1.setViewportView(his);

        jPanel1.add(jScrollPane1, new AbsoluteConstraints(50, 170, 340, 470));

        // The chosen year string becomes the first segment of the date pattern built in
        // jButton2ActionPerformed.
        an.setModel(new DefaultComboBoxModel<>(new String[] { "2022", "2023", "2024", "2025", "2026", "2027", "2028", "2029", "2030", "2031", "2032" }));
        jPanel1.add(an, new AbsoluteConstraints(60, 120, 70, 30));

        // "00" is the "any month" choice; jButton2ActionPerformed replaces it with the SQL
        // wildcard %.
        month.setModel(new DefaultComboBoxModel<>(new String[] { "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", " ", " ", " " }));
        month.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                monthActionPerformed(evt);
            }
        });
        jPanel1.add(month, new AbsoluteConstraints(160, 120, 50, 30));

        jButton2.setBackground(new Color(0, 102, 102));
        jButton2.setFont(new Font("Segoe UI", Font.BOLD, 14));
        jButton2.setForeground(new Color(255, 255, 255));
        jButton2.setText("OK");
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton2, new AbsoluteConstraints(320, 120, 50, 30));

        // "00" is likewise the "any day" choice.
        day.setModel(new DefaultComboBoxModel<>(new String[] { "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", " ", " ", " " }));
        day.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dayActionPerformed(evt);
            }
        });
        jPanel1.add(day, new AbsoluteConstraints(240, 120, 50, 30));

        jButton3.setBackground(new Color(0, 102, 102));
        jButton3.setFont(new Font("Segoe UI", Font.BOLD, 18));
        jButton3.setForeground(new Color(255, 255, 255));
        jButton3.setText("Reinitialiser");
        jButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton3, new AbsoluteConstraints(240, 650, 150, 40));

        lblWelcome.setFont(new Font("Segoe UI", Font.BOLD, 18));
        lblWelcome.setText("jLabel2");
        jPanel1.add(lblWelcome, new AbsoluteConstraints(20, 10, 260, 50));

        // The panel fills the content pane at 450x730, and pack sizes the frame to fit it.
        getContentPane().add(jPanel1, new AbsoluteConstraints(0, 0, 450, 730));

        pack();
    }

    private void lblMinimizeAncestorAdded(javax.swing.event.AncestorEvent evt) {
    }

    private void lblCloseMouseEntered(java.awt.event.MouseEvent evt) {
        // Hovering turns the label white; mouse exit brings back the black look set in the
        // constructor.
        Border borderLabel = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.white);
        lblClose.setBorder(borderLabel);
        lblClose.setForeground(Color.white);
    }

    private void lblCloseMouseExited(java.awt.event.MouseEvent evt) {
        Border borderLabel = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.black);
        lblClose.setBorder(borderLabel);
        lblClose.setForeground(Color.black);
    }

    private void lblCloseMouseClicked(java.awt.event.MouseEvent evt) {
        // Ends the whole JVM, not just this window, so any other open frames close too.
        System.exit(0);
    }

    private void lblMinimizeMouseEntered(java.awt.event.MouseEvent evt) {
        Border borderLabel = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.white);
        lblMinimize.setBorder(borderLabel);
        lblMinimize.setForeground(Color.white);
    }

    private void lblMinimizeMouseExited(java.awt.event.MouseEvent evt) {
        Border borderLabel = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.black);
        lblMinimize.setBorder(borderLabel);
        lblMinimize.setForeground(Color.black);
    }

    private void lblMinimizeMouseClicked(java.awt.event.MouseEvent evt) {
        // Minimizes to the taskbar, since the undecorated frame has no minimize button of its own.
        setState(java.awt.Frame.ICONIFIED);
    }

    private void lblMenuMouseClicked(java.awt.event.MouseEvent evt) {
        // Opens the menu with the same matricule, centers it on screen, and then disposes this
        // frame, so only one of the two stays open.
        menu Menu = new menu(mle);
        Menu.setVisible(true);
        Menu.setLocationRelativeTo(null);
        dispose();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Clears earlier output first, so repeated clicks replace the listing instead of adding to
        // it.
        his.setText(null);
        String query="SELECT idetudiant FROM gestion.etudiant where matricule=?";
       try{
        PreparedStatement ps=connectiinDB.getConnection().prepareStatement(query);
        ps.setString(1,mle);
        ResultSet rs=ps.executeQuery();
        // When the matricule matches no student, nothing runs past this point, and the area stays
        // empty with no message.
        if(rs.next()){
        // The id is read before close, because closing a statement also closes its ResultSet.
        int idetudiant=rs.getInt(1);
        ps.close();
         // Ticket and repas rows pair up only when both the student id and the ticket number
         // match. The result has one line per meal, sorted by ticket date in ascending order.
         query="SELECT gestion.repas.nomrepas,gestion.repas.prix,gestion.repas.quantite,"
                + "gestion.ticket.numticket,gestion.ticket.dateticket "
                + "From gestion.ticket join gestion.repas on gestion.repas.idetudiant=gestion.ticket.idetudiant "
                + "where gestion.repas.numticket=gestion.ticket.numticket and gestion.repas.idetudiant=? "
                 + "order by gestion.ticket.dateticket ";
        try{
            ps=connectiinDB.getConnection().prepareStatement(query);
            ps.setInt(1,idetudiant);
            rs=ps.executeQuery();
            // The header columns are tab-separated in the same order that each row is appended
            // below.
            his.append("*************************************************************************************\n");
            his.append("nom du repas"+"\t"+"Prix"+"\t"+"Quantite"+"\t"+"N°du ticket"+"\t"+"Date du repas"+"\n");
            his.append("*************************************************************************************\n");
            while(rs.next())
            {
            String nomrepas=rs.getString(1);
            // getInt returns 0 for a SQL NULL, so a missing price or quantity prints as 0.
            int prix=rs.getInt(2);
            int quantite=rs.getInt(3);
            int numticket=rs.getInt(4);
            // getDate returns a java.sql.Date, and its toString prints it as yyyy-mm-dd in the
            // listing.
            Date dte=rs.getDate(5);
            his.append(nomrepas+"\t "+prix+"\t"+quantite+"\t"+numticket+"\t"+dte+"\n");
            }
            his.append("***********************************************************************************\n");
            his.setEditable(false);
        } catch (Exception ex) {
        // A failure in the second query is reported here. Control then still reaches the close
        // call after this block.
        JOptionPane.showMessageDialog(null, "connection échouer");
        }
        }
        ps.close();
        }  catch (Exception ex) {
        JOptionPane.showMessageDialog(null, "connection échouer");
        }
    }

    /**
     * Same two-step lookup as jButton1ActionPerformed, with the ticket date also filtered by the
     * pattern built from the combo boxes.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        his.setText(null);
        String année=an.getSelectedItem().toString();
        String mois=month.getSelectedItem().toString();
        String jour=day.getSelectedItem().toString();
        // "00" means any day / any month in the LIKE pattern
        if(jour.equals("00"))jour="%";
        if (mois.equals("00"))mois="%";
        // Example: year "2024", month "03" and day "00" give "2024-03-%", which matches every day
        // of March 2024. Year "2024" with both set to "00" gives "2024-%-%".
        String pattern=année+"-"+mois+"-"+jour;
        String query="SELECT idetudiant FROM gestion.etudiant where matricule=?";
       try{
        PreparedStatement ps=connectiinDB.getConnection().prepareStatement(query);
        ps.setString(1,mle);
        ResultSet rs=ps.executeQuery();
        if(rs.next()){
        int idetudiant=rs.getInt(1);
        ps.close();
        // The LIKE compares dateticket against the pattern as text, so the match depends on the
        // database rendering the date as yyyy-mm-dd.
        query="SELECT gestion.repas.nomrepas,gestion.repas.prix,gestion.repas.quantite,"
                + "gestion.ticket.numticket,gestion.ticket.dateticket "
                + "From gestion.ticket join gestion.repas on gestion.repas.idetudiant=gestion.ticket.idetudiant "
                + "where gestion.repas.numticket=gestion.ticket.numticket and gestion.repas.idetudiant=? "
                + "and gestion.ticket.dateticket lIKE ? "
                + "order by gestion.ticket.dateticket ";
        try{
            ps=connectiinDB.getConnection().prepareStatement(query);
            ps.setInt(1,idetudiant);
            ps.setString(2,pattern);
            rs=ps.executeQuery();
            // This first next() tests whether the result is empty. The do-while then starts with
            // the row it already fetched, so that row is not skipped.
            if(rs.next()){
            his.append("*************************************************************************************\n");
            his.append("nom du repas"+"\t"+"Prix"+"\t"+"Quantite"+"\t"+"N°du ticket"+"\t"+"Date du repas"+"\n");
            his.append("*************************************************************************************\n");
            do
            {
            String nomrepas=rs.getString(1);
            int prix=rs.getInt(2);
            int quantite=rs.getInt(3);
            int numticket=rs.getInt(4);
            Date dte=rs.getDate(5);
            his.append(nomrepas+"\t "+prix+"\t"+quantite+"\t"+numticket+"\t"+dte+"\n");
            }
            while(rs.next());
            his.append("*********************************FIN**********************************************\n");
            }else{
             // Shown instead of a header when the filter matches no ticket.
             his.append("       Vous n'avez rien commandé durant cette période!!!");
            }
            his.setEditable(false);
        } catch (Exception ex) {
        JOptionPane.showMessageDialog(null, "connection échouer");
        }
        }
        ps.close();
        }  catch (Exception ex) {
        JOptionPane.showMessageDialog(null, "connection échouer");
        }
    }

    private void dayActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void monthActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
         // Only the text area is cleared; the year, month and day selections stay as they were.
         his.setText(null);
    }

   
    /**
     * Starts this window on its own with the fixed matricule "aa", using the Nimbus look and feel
     * when it is installed.
     */
    public static void main(String args[]) {

        try {
            // The loop stops at the first look and feel named Nimbus; if none is installed, the
            // default stays in place.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(historique.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(historique.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(historique.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(historique.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        
        // The frame is created and shown on the event dispatch thread, where Swing components are
        // meant to be built.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new historique("aa").setVisible(true);
            }
        });
    }

    private javax.swing.JComboBox<String> an;
    private javax.swing.JTextArea his;
    private javax.swing.JComboBox<String> day;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblClose;
    private javax.swing.JLabel lblMenu;
    private javax.swing.JLabel lblMinimize;
    private javax.swing.JLabel lblWelcome;
    private javax.swing.JComboBox<String> month;    
    
}
