/*
 * Runs a console menu loop that loads an image from a URL into a matrix of packed colour integers
 * and applies brightness, contrast, blur or edge filters to it in place, redrawing after each
 * step. main keeps one current matrix, couleurs, shared by every option; chargeImage replaces it
 * and the filters mutate it. Every function reads and writes the same packing, red + green*256 +
 * blue*65536, which chargeImage produces, couleur() builds, and each filter unpacks with % 256, /
 * 256 % 256 and / 65536. Matrices are indexed [x][y], so the first dimension is the width.
 */
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

public class TraitementImageEnConsole {

    /**
     * Prints the choices and returns the integer typed; main stops its loop only when this returns
     * 0, and any number outside 0..8 matches no case and simply shows the menu again.
     */
    public static int resultatExecutionMenu(){
        Console.sautDeLigne();
        Console.afficherln("1: Charger une image depuis images.example");
        Console.afficherln("2: Charger une image depuis 127.0.0.1");
        Console.afficherln("3: Diminuer la luminosite de l'image");
        Console.afficherln("4: Augmenter la luminosite de l'image");
        Console.afficherln("5: Diminuer le contraste de l'image");
        Console.afficherln("6: Augmenter le contraste de l'image");
        Console.afficherln("7: Flouter l'image");
        Console.afficherln("8: Extraire les contours de l'image");
        Console.afficherln("0: Quitter");
        Console.afficher("Que voulez vous faire ? ");
        int saisie = Console.saisirInt();
        Console.sautDeLigne();
        return saisie;
    }

    /**
     * Any exception from the URL or the read is caught and printed, and a null image (which
     * ImageIO.read returns when no reader handles the data) is reported separately, so both
     * failures end in the null return.
     */
    public static int[][] chargeImage(String url) {
// Charge une image se trouvant à l'adresse spécifiée par URL et la met
// dans un tableau. L'image est vue comme une matrice. Renvoie null si
// l'image ne peut pas être chargée.
        BufferedImage image = null;
        try {
            image = ImageIO.read(new URL(url));
        } catch (Exception e) {
            Console.afficherln("Erreur de chargement : " + e);
        }
        if (image == null) {
            Console.afficherln("Impossible de charger l'image " + url);
            return null;
        }
        while (image.getWidth() == 0);
        int width = image.getWidth();
        int height = image.getHeight();
        int[] donnees = new int[width*height*3];
        // getPixels fills three samples per pixel in row-major order (all x of row 0, then row 1),
        // which is why index advances by 3 inside the x loop.
        int[] pixels = image.getRaster().getPixels(0, 0, width, height, donnees);
        int couleurs[][] = new int[width][height];
        int index = 0;
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                // For example, samples 10, 20, 30 give 10 + 20*256 + 30*65536 = 1971210, the same
                // value couleur(10, 20, 30) returns.
                couleurs[x][y] = pixels[index] + pixels[index+1]*256 + pixels[index+2]*256*256;
                index += 3;
            }
        return couleurs;
    }


    public static int couleur(int rouge, int vert, int bleu ) {
    // Retourne la valeur entière correspondant à la couleur
    // dont les intensités de rouge, vert et bleu sont fournies
    // en paramètre (entre 0 et 255)
        return bleu*256*256 + vert*256 + rouge;
    }


    /**
     * Scales every channel toward 0 by factor 1 - pourcentage/100; with 20 %, the factor is 0.8
     * and red 200 becomes 160. Percentages from 0 to 100 keep the factor within 0..1 and so keep
     * each channel within 0..255.
     */
    static void diminuerLuminosite(int[][] couleurs, double pourcentage){
        double facteur = 1- pourcentage/100.0;
        int rouge, vert, bleu;
        for ( int x = 0; x < couleurs.length; x++ ){
            // couleurs[0].length is taken as the height of every column, so the matrix must have
            // at least one column.
            for ( int y = 0; y < couleurs[0].length; y++ ){
                rouge = couleurs[x][y] % 256;
                vert = ( couleurs[x][y] / 256 ) % 256;
                bleu = couleurs[x][y] / (256*256);
                couleurs[x][y]= couleur( (int) (rouge*facteur), (int) (vert*facteur), (int) (bleu*facteur) );
            }
        }
    }

    /**
     * Shrinks each channel's distance to 255 by the factor instead of the value itself; with 50 %,
     * red 200 is 55 from white, becomes 55*0.5 = 27 after truncation, and ends at 255 - 27 = 228.
     */
    static void augmenterLuminosite(int[][] couleurs, double pourcentage){
        double facteur = 1- pourcentage/100.0;
        int rouge, vert, bleu;
        for ( int x = 0; x < couleurs.length; x++ ){
            for ( int y = 0; y < couleurs[0].length; y++ ){
                rouge = couleurs[x][y] % 256;
                vert = ( couleurs[x][y]/256) % 256;
                bleu = couleurs[x][y] / (256*256);
                couleurs[x][y] = couleur(255-(int)((255-rouge)*facteur), 255-(int)((255-vert)*facteur), 255-(int)((255-bleu)*facteur));
            }
        }
    }

    /**
     * Pulls each channel toward mid-grey 127 by shrinking its signed distance; with 50 %, red 200
     * gives (127 - 200)*0.5 = -36.5, truncated to -36, so 127 + 36 = 163, and red 50 gives 127 -
     * 38 = 89.
     */
    static void diminuerContraste(int[][] couleurs, double pourcentage) {
        double facteur = 1 - pourcentage/100.0;
        int rouge, vert, bleu;
        for (int x = 0; x < couleurs.length; x++) {
            for (int y = 0; y < couleurs[0].length; y++) {
                rouge = couleurs[x][y] % 256;
                vert = (couleurs[x][y] / 256) % 256;
                bleu = couleurs[x][y] / (256 * 256);

                couleurs[x][y] = couleur(127 - (int)((127 - rouge) * facteur), 127 - (int)((127 - vert) * facteur), 127 - (int)((127 - bleu) * facteur));
            }
        }
    }

    /**
     * Pushes each channel away from the middle: values up to 127 are scaled toward 0, values above
     * toward 255. With 50 %, red 100 becomes 50 and red 200 becomes 255 - 27 = 228.
     */
    static void augmenterContraste(int[][] couleurs, double pourcentage) {
        double facteur = 1 - pourcentage/100.0;
        int rouge, vert, bleu;
        for (int x = 0; x < couleurs.length; x++) {
            for (int y = 0; y < couleurs[0].length; y++) {
                rouge = couleurs[x][y] % 256;
                vert = (couleurs[x][y] / 256) % 256;
                bleu = couleurs[x][y] / (256 * 256);

                if (rouge<=127){
                    rouge = (int)(rouge * facteur);
                }
                else{
                    rouge = 255-(int)((255-rouge) * facteur);
                }

                if (vert<=127){
                    vert = (int)(vert * facteur);
                }
                else{
                    vert = 255-(int)((255-vert) * facteur);
                }


                if (bleu<=127){
                    bleu = (int)(bleu * facteur);
                }
                else{
                    bleu = 255-(int)((255-bleu) * facteur);
                }

                couleurs[x][y] = couleur(rouge, vert, bleu);
            }
        }


    }

    /**
     * Copies values one by one into a new array of the same size, so later writes to either matrix
     * leave the other unchanged; flouter and extraireContours rely on this to read the original
     * pixels while overwriting couleurs.
     */
    static int[][] clone(int[][] couleurs) {
        int longueur = couleurs.length;
        int largeur = couleurs[0].length;
        int[][] copie = new int[longueur][largeur];
        for (int x = 0; x < longueur; x++) {
            for (int y = 0; y < largeur; y++) {
                copie[x][y] = couleurs[x][y];
            }
        }
        return copie;

    }

    /**
     * Replaces each pixel by the per-channel average of the 5x5 block centred on it, read from the
     * unmodified copy so already-blurred pixels never feed into their neighbours.
     */
    static void flouter(int[][] couleurs) {
        int[][] copie = clone(couleurs);
        for (int x = 0; x < copie.length; x++) {
            for (int y = 0; y < copie[0].length; y++) {
                int sommeRouge = 0;
                int sommeVert = 0;
                int sommeBleu = 0;
                int nombre = 0;

                for (int voisinX = x - 2; voisinX <= x + 2; voisinX++) {
                    for (int voisinY = y - 2; voisinY <= y + 2; voisinY++) {
                        // Positions outside the matrix are skipped, so border windows are smaller:
                        // a corner averages 3x3 = 9 pixels and an edge pixel 3x5 = 15 instead of
                        // 25.
                        if (voisinX >= 0 && voisinX < copie.length && voisinY >= 0 && voisinY < copie[0].length) {
                            sommeRouge += copie[voisinX][voisinY] % 256;
                            sommeVert += (copie[voisinX][voisinY] / 256) % 256;
                            sommeBleu += copie[voisinX][voisinY] / (256 * 256);
                            nombre++;
                        }

                    }
                }

                // nombre is at least 1 because the centre pixel itself always passes the bounds
                // test, so these divisions never divide by zero; integer division truncates the
                // average.
                int moyenneRouge = sommeRouge / nombre;
                int moyenneVert = sommeVert / nombre;
                int moyenneBleu = sommeBleu / nombre;
                couleurs[x][y] = couleur(moyenneRouge, moyenneVert, moyenneBleu);
            }

        }


    }

    /**
     * Computes, per channel, 4 times the pixel minus its left, right, upper and lower neighbours,
     * taken from the copy. A uniform area gives 0, so flat regions turn black and changes become
     * bright.
     */
    static void extraireContours(int[][] couleurs) {
        int[][] copie = clone(couleurs);

        // The outer rows and columns lack some neighbours, so they are set to black before the
        // inner loop, which only visits 1..length-2.
        for (int x = 0; x < copie.length; x++) {
            couleurs[x][0] = 0;
            couleurs[x][couleurs[0].length - 1] = 0;

        }

        for (int y = 1; y < copie[0].length - 1; y++) {
            couleurs[0][y] = 0;
            couleurs[couleurs.length - 1][y] = 0;
        }

        for (int x = 1; x < copie.length - 1; x++) {
            for (int y = 1; y < copie[0].length - 1; y++) {
                int rouge = 4*(copie[x][y] % 256);
                int vert = 4*((copie[x][y] / 256) % 256);
                int bleu = 4*(copie[x][y] / (256 * 256));

                int difRouge = rouge - (copie[x - 1][y] % 256);
                int difVert = vert - (copie[x - 1][y]/256 % 256);
                int difBleu = bleu - (copie[x - 1][y]/(256 * 256));

                difRouge = difRouge - (copie[x + 1][y] % 256);
                difVert = difVert - (copie[x + 1][y]/256 % 256);
                difBleu = difBleu - (copie[x + 1][y]/(256 * 256));

                difRouge = difRouge - (copie[x][y - 1] % 256);
                difVert = difVert - (copie[x][y - 1]/256 % 256);
                difBleu = difBleu - (copie[x][y - 1]/(256 * 256));

                difRouge = difRouge - (copie[x][y + 1] % 256);
                difVert = difVert - (copie[x][y + 1]/256 % 256);
                difBleu = difBleu - (copie[x][y + 1]/(256 * 256));

                // The sum can be negative or exceed 255; red 100 with neighbours 100, 100, 100 and
                // 20 gives 400 - 320 = 80, while centre 255 with black neighbours gives 1020,
                // clamped to 255.
                difRouge=Math.abs(difRouge);
                if (difRouge>255){
                    difRouge=255;
                }

                difVert=Math.abs(difVert);
                if (difVert>255){
                    difVert=255;
                }

                difBleu=Math.abs(difBleu);
                if (difBleu>255){
                    difBleu=255;
                }

                couleurs[x][y]= couleur(difRouge,difVert,difBleu);

            }
        }

    }


    public static void main(String[] args) {
        Console.setTitle("TraitementImage");
        int[][] chargee;
        // Starts with a black 640x480 matrix, so options 3 to 8 work even before any image is
        // loaded.
        int[][] couleurs = new int[640][480];
        EcranGraphique.init(50, 50, 900, 700, 800, 600, "Traitement d'images");
        int saisie = resultatExecutionMenu();
        while (saisie!=0){
            switch (saisie){
                case 1:
                    chargee = chargeImage("http://images.example/Algo-S2/06-Matrices/Image.jpg");
                    // On a failed load the break leaves the previous couleurs untouched and skips
                    // the redraw.
                    if (chargee == null) {
                        break;
                    }
                    couleurs = chargee;
                    EcranGraphique.drawImage(0, 0, couleurs);
                    EcranGraphique.flush();
                    break;
                case 2:
                    chargee = chargeImage("http://127.0.0.1:9000/Algo-S2/06-Matrices/Image.jpg");
                    if (chargee == null) {
                        break;
                    }
                    couleurs = chargee;
                    EcranGraphique.drawImage(0, 0, couleurs);
                    EcranGraphique.flush();
                    break;
                case 3:
                    Console.afficher("Diminution de luminosité. De combien de % ? ");
                    // The percentage is read right after the prompt and passed straight to the
                    // filter, which changes couleurs in place; the draw and flush that follow show
                    // the new state.
                    diminuerLuminosite(couleurs, Console.saisirDouble());
                    EcranGraphique.drawImage(0, 0, couleurs);
                    EcranGraphique.flush();
                    break;
                case 4:
                    Console.afficher("Augmentation de luminosité. De combien de % ? ");
                    augmenterLuminosite(couleurs, Console.saisirDouble());
                    EcranGraphique.drawImage(0, 0, couleurs);
                    EcranGraphique.flush();
                    break;
                case 5:
                    Console.afficher("Diminution du contraste. De combien de % ? ");
                    diminuerContraste(couleurs, Console.saisirDouble());
                    EcranGraphique.drawImage(0, 0, couleurs);
                    EcranGraphique.flush();
                    break;
                case 6:
                    Console.afficher("Augmentation du contraste. De combien de % ? ");
                    augmenterContraste(couleurs, Console.saisirDouble());
                    EcranGraphique.drawImage(0, 0, couleurs);
                    EcranGraphique.flush();
                    break;
                case 7:
                    // Blur and edge extraction take no percentage and act on whatever the current
                    // matrix holds, so repeated choices accumulate their effects.
                    flouter(couleurs);
                    EcranGraphique.drawImage(0,0,couleurs);
                    EcranGraphique.flush();
                    break;
                case 8:
                    extraireContours(couleurs);
                    EcranGraphique.drawImage(0,0,couleurs);
                    EcranGraphique.flush();
                    break;
            }
            saisie = resultatExecutionMenu();
        }
        // Reached only after the menu returns 0.
        EcranGraphique.exit();
    }
}
