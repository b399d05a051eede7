package unnamed;

/**
 * Stand-in for the colour picker library's listener of each colour the user touches.
 */
public interface gc {
    void a(int selectedColor);
}
