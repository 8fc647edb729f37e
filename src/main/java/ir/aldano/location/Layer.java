package ir.aldano.location;

/**
 * One layer (category) of places; layerName is encrypted with AesCipher.
 */
public class Layer {
    public int layerId;
    public String layerName;
    public int layerLevelIndex;
    public int locationsFee;
    public String locationsImagePath;
    public int lastModified;

    public Layer() {
    }

    public Layer(String layerName, String locationsImagePath) {
        this.layerName = layerName;
        this.locationsImagePath = locationsImagePath;
    }
}
