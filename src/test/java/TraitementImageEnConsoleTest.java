/*
 * Checks the image operations of TraitementImageEnConsole against pixels worked out by hand, on
 * tiny matrices indexed [x][y] whose cells are built by couleur. The operations change the matrix
 * in place, so each test compares the array it passed in. The menu test swaps standard input and
 * output around the call.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraitementImageEnConsoleTest {

    /**
     * Builds a 1×1 image; its row [0] is also used to assemble wider expected matrices.
     */
    static int[][] unPixel(int rouge, int vert, int bleu) {
        return new int[][] {{TraitementImageEnConsole.couleur(rouge, vert, bleu)}};
    }

    @Test
    void leMenuAfficheLesChoixEtRenvoieLeNombreSaisi() {
        InputStream entree = System.in;
        PrintStream sortie = System.out;
        ByteArrayOutputStream affiche = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream("9\n".getBytes()));
            System.setOut(new PrintStream(affiche, true));
            assertEquals(9, TraitementImageEnConsole.resultatExecutionMenu());
        } finally {
            System.setIn(entree);
            System.setOut(sortie);
        }
        assertTrue(affiche.toString().contains("8: Extraire les contours de l'image"));
        assertTrue(affiche.toString().contains("0: Quitter"));
    }

    @Test
    void chargeImageMetLesPixelsDansUneMatriceXY(@TempDir Path dossier) throws Exception {
        // The image is 2 wide and 3 high, so a result indexed [x][y] has length 2 and inner length
        // 3.
        BufferedImage image = new BufferedImage(2, 3, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 2, (10 << 16) | (20 << 8) | 30);
        image.setRGB(0, 1, 255 << 16);
        Path fichier = dossier.resolve("image.png");
        ImageIO.write(image, "png", fichier.toFile());

        int[][] couleurs = TraitementImageEnConsole.chargeImage(fichier.toUri().toURL().toString());

        assertEquals(2, couleurs.length);
        assertEquals(3, couleurs[0].length);
        // The expected value is 10 + 20*256 + 30*65536 = 1971210, because couleur puts red in the
        // low byte, unlike BufferedImage's RGB order.
        assertEquals(1971210, couleurs[1][2]);
        assertEquals(255, couleurs[0][1]);
        assertEquals(0, couleurs[1][0]);
    }

    @Test
    void chargeImageRenvoieNullSiLImageManqueOuNeSeLitPas(@TempDir Path dossier) throws Exception {
        Path fichier = dossier.resolve("image.jpg");
        // The first call has no file and the second has text that is no image; both must give
        // null.
        assertNull(TraitementImageEnConsole.chargeImage(fichier.toUri().toURL().toString()));
        Files.writeString(fichier, "pas une image");
        assertNull(TraitementImageEnConsole.chargeImage(fichier.toUri().toURL().toString()));
    }

    @Test
    void luminosite() {
        int[][] couleurs = unPixel(200, 100, 50);
        // Lowering by 30 keeps 70% of each channel: 200 becomes 140, 100 becomes 70 and 50 becomes
        // 35.
        TraitementImageEnConsole.diminuerLuminosite(couleurs, 30);
        assertArrayEquals(unPixel(140, 70, 35), couleurs);

        couleurs = unPixel(100, 255, 0);
        // Raising by 30 moves each channel 30% of the way to 255: 100 + 155*0.3 = 146.5 is
        // expected as 147, 0 gives 76.5, expected as 77, and 255 stays.
        TraitementImageEnConsole.augmenterLuminosite(couleurs, 30);
        assertArrayEquals(unPixel(147, 255, 77), couleurs);
    }

    @Test
    void contraste() {
        int[][] couleurs = unPixel(227, 27, 127);
        // This halves the distance to 127: 227 and 27 are 100 away and end at 177 and 77.
        TraitementImageEnConsole.diminuerContraste(couleurs, 50);
        assertArrayEquals(unPixel(177, 77, 127), couleurs);

        // 127 counts as dark and goes toward 0; 128 goes toward 255.
        couleurs = unPixel(127, 128, 200);
        // The distance to 0 or to 255 is halved: 63.5, 191.5 and 227.5 are expected as 63, 192 and
        // 228.
        TraitementImageEnConsole.augmenterContraste(couleurs, 50);
        assertArrayEquals(unPixel(63, 192, 228), couleurs);
    }

    @Test
    void flouterFaitLaMoyenneDesVoisinsOriginauxDansUneFenetreCoupeeAuxBords() {
        int noir = 0;
        int[][] couleurs = {{TraitementImageEnConsole.couleur(30, 60, 90)}, {noir}, {noir}, {noir}, {noir},
                            {TraitementImageEnConsole.couleur(90, 30, 60)}};
        TraitementImageEnConsole.flouter(couleurs);
        // Each pixel gets the truncated mean of x-2 to x+2, cut at the edges, so the count falls
        // near the ends: 30/3 = 10 at x=0, 30/4 = 7 at x=1 and 30/5 = 6 at x=2. Blurred neighbours
        // in place of the originals would give other values.
        assertArrayEquals(new int[][] {unPixel(10, 20, 30)[0], unPixel(7, 15, 22)[0], unPixel(6, 12, 18)[0],
                                       unPixel(18, 6, 12)[0], unPixel(22, 7, 15)[0], unPixel(30, 10, 20)[0]},
                          couleurs);
    }

    @Test
    void extraireContoursNoircitLesBordsEtPlafonneLaDifference() {
        int[][] couleurs = new int[3][3];
        couleurs[1][1] = TraitementImageEnConsole.couleur(100, 10, 0);
        couleurs[1][0] = TraitementImageEnConsole.couleur(0, 0, 50);
        couleurs[1][2] = TraitementImageEnConsole.couleur(0, 5, 0);
        couleurs[2][2] = TraitementImageEnConsole.couleur(255, 255, 255);
        TraitementImageEnConsole.extraireContours(couleurs);
        int[][] attendu = new int[3][3];
        // The border pixels must come out black. The centre gets, per channel, the sum of absolute
        // differences with its four direct neighbours, capped at 255: red 400 becomes 255, green
        // 10+10+10+5 = 35 and blue 50. The white diagonal pixel does not count.
        attendu[1][1] = TraitementImageEnConsole.couleur(255, 35, 50);
        assertArrayEquals(attendu, couleurs);
    }
}
