package wfr.com;

/**
 * Modos de exibição da imagem de fundo de um formulário e o valor CSS de cada um
 */
public enum ImageType {
	STRETCH(""), TILE("repeat"), CENTER("no-repeat");

	private final String cssKey;

	private ImageType(String cssKey) {
		this.cssKey = cssKey;
	}

	public String getCssKey() {
		return cssKey;
	}

	public static ImageType getByDescription(String description) {
		for (ImageType type : values()) {
			if (type.name().equalsIgnoreCase(description.trim())) {
				return type;
			}
		}
		return null;
	}
}
