// Stand-in for the course library's graphics window, which no registry serves: only the members
// that TraitementImageEnConsole calls, on a real Swing window. Colours are packed as couleur packs
// them: red + green*256 + blue*65536.

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class EcranGraphique {

    private static JFrame fenetre;
    private static JPanel zone;
    // dessin receives drawImage; affiche is what the window shows, as of the last flush.
    private static BufferedImage dessin;
    private static BufferedImage affiche;

    public static void init(int x, int y, int largeurFenetre, int hauteurFenetre,
                            int largeurDessin, int hauteurDessin, String titre) {
        dessin = new BufferedImage(largeurDessin, hauteurDessin, BufferedImage.TYPE_INT_RGB);
        affiche = new BufferedImage(largeurDessin, hauteurDessin, BufferedImage.TYPE_INT_RGB);
        zone = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                synchronized (affiche) {
                    g.drawImage(affiche, 0, 0, null);
                }
            }
        };
        zone.setPreferredSize(new Dimension(largeurDessin, hauteurDessin));
        EventQueue.invokeLater(() -> {
            fenetre = new JFrame(titre);
            fenetre.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            fenetre.getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            fenetre.getContentPane().add(zone);
            fenetre.setBounds(x, y, largeurFenetre, hauteurFenetre);
            fenetre.setVisible(true);
        });
    }

    public static void drawImage(int x, int y, int[][] couleurs) {
        synchronized (dessin) {
            for (int i = 0; i < couleurs.length; i++) {
                for (int j = 0; j < couleurs[i].length; j++) {
                    int px = x + i;
                    int py = y + j;
                    if (px >= 0 && px < dessin.getWidth() && py >= 0 && py < dessin.getHeight()) {
                        int c = couleurs[i][j];
                        int rouge = c & 0xFF;
                        int vert = (c >> 8) & 0xFF;
                        int bleu = (c >> 16) & 0xFF;
                        dessin.setRGB(px, py, (rouge << 16) | (vert << 8) | bleu);
                    }
                }
            }
        }
    }

    public static void flush() {
        synchronized (dessin) {
            synchronized (affiche) {
                affiche.getGraphics().drawImage(dessin, 0, 0, null);
            }
        }
        zone.repaint();
    }

    public static void exit() {
        EventQueue.invokeLater(() -> fenetre.dispose());
    }
}
