package butterknife;

/**
 * Stand-in for ButterKnife's Unbinder: a binding that can clear the fields it filled.
 */
public interface Unbinder {
    void unbind();
}
