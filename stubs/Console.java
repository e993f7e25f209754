// Stand-in for the course library's text console, which no registry serves: only the members
// that TraitementImageEnConsole calls, over standard input and output.

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.function.Function;

public class Console {

    public static void setTitle(String titre) {
        System.out.println(titre);
    }

    public static void afficher(String texte) {
        System.out.print(texte);
        System.out.flush();
    }

    public static void afficherln(String texte) {
        System.out.println(texte);
    }

    public static void sautDeLigne() {
        System.out.println();
    }

    public static int saisirInt() {
        return saisir(Integer::parseInt, "Entrez un nombre entier : ");
    }

    public static double saisirDouble() {
        return saisir(Double::parseDouble, "Entrez un nombre : ");
    }

    // Asks again, with relance, until the typed line is a number.
    private static <T> T saisir(Function<String, T> conversion, String relance) {
        while (true) {
            try {
                return conversion.apply(lireLigne());
            } catch (NumberFormatException e) {
                afficher(relance);
            }
        }
    }

    // Reads one line byte by byte, so that nothing typed after it is held back in a buffer.
    // At the end of input it throws instead of asking again forever.
    private static String lireLigne() {
        StringBuilder ligne = new StringBuilder();
        int c;
        try {
            while ((c = System.in.read()) != -1 && c != '\n') {
                ligne.append((char) c);
            }
        } catch (IOException e) {
            throw new NoSuchElementException(e.getMessage());
        }
        if (c == -1 && ligne.length() == 0) {
            throw new NoSuchElementException("fin de la saisie");
        }
        return ligne.toString().trim();
    }
}
