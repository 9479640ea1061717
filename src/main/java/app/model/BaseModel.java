package app.model;

import java.io.Serializable;

/**
 * Base of the controllers attached to scene nodes.
 */
public class BaseModel implements Serializable {
}
