package scene2;

/**
 * Point a scene node is attached to.
 */
public class Anchor {
}
