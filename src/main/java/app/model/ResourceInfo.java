/*
 * Serializable record of a resource's path, thumbnail path and type code.
 */
package app.model;

/**
 * 资源信息
 */
public class ResourceInfo implements java.io.Serializable {
    public String thumbPath;

    public String path;
    public int type;
}
