package unnamed;

import com.zaltanor.androidnative.model.cdn.pages.Page;

/**
 * Turns a CDN page into the URL to open, with its query parameters filled in.
 */
public interface PageUrlResolver {

    String resolve(Page page);
}
