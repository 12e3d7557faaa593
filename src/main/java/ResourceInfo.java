/**
 * ResourceInfo
 */
public class ResourceInfo {
}
