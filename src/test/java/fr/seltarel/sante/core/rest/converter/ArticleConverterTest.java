/*
 * Exercises ArticleConverter's fromDTO overloads on hand-built DTOs. List items and articles are
 * checked for their numeric type code and video handling, article pages for image URL resolution,
 * and categories for display mode, home flag, colour, applink and webcat ids. The helpers fill
 * only the DTO fields each case needs.
 */
package fr.seltarel.sante.core.rest.converter;

import android.graphics.Color;

import fr.seltarel.sante.core.model.Article;
import fr.seltarel.sante.core.model.ArticleBody;
import fr.seltarel.sante.core.model.Category;
import fr.seltarel.sante.core.rest.dto.ArticleBodyDTO;
import fr.seltarel.sante.core.rest.dto.ArticleDTO;
import fr.seltarel.sante.core.rest.dto.ArticleLightDTO;
import fr.seltarel.sante.core.rest.dto.CategoryDTO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArticleConverterTest {

    private final ArticleConverter converter = ArticleConverter_.getInstance_(RuntimeEnvironment.getApplication());

    @Test
    public void typeCodesAndTheVideoOverrideOfListItems() {
        // Page count decides between the article codes: one page gives 3 and two pages give 4,
        // while a diaporama stays 0 even with 5 pages.
        assertEquals(1, light("feed_item", 0, false));
        assertEquals(0, light("diaporama", 5, false));
        assertEquals(3, light("article", 1, false));
        assertEquals(4, light("article", 2, false));
        assertEquals(5, light("podcast", 0, false));
        // a video thumbnail makes a video (2) of anything but slideshows and paginated articles
        assertEquals(2, light("article", 1, true));
        assertEquals(2, light("feed_item", 0, true));
        assertEquals(0, light("diaporama", 5, true));
        assertEquals(4, light("article", 2, true));
    }

    @Test
    public void articlePagesVideoOverrideAndFirstPageVideo() {
        // A one-page article with a video thumbnail becomes type 2 and keeps its video id on the
        // article, not on its only page.
        Article video = converter.fromDTO(article(true, "x8stub4", body("//img.example/b/1.jpg")));
        assertEquals(2, video.getType());
        assertNull(video.getBody().get(0).getVideoUrl());
        assertEquals("x8stub4", video.getVideoAssociee());

        // The four pages cover the URL cases: absolute https, a path with no leading slash, null,
        // and a root-relative /sites path.
        Article paginated = converter.fromDTO(article(true, "x8stub5", body("https://img.example/b/2.jpg"), body("b/3.jpg"), body(null), body("/sites/b/4.jpg")));
        assertEquals(4, paginated.getType());
        List<ArticleBody> pages = paginated.getBody();
        // With several pages the video id moves onto the first page, and later pages carry none.
        assertEquals("x8stub5", pages.get(0).getVideoUrl());
        assertNull(pages.get(1).getVideoUrl());

        // image URLs: absolute ones are kept, a leading "/" is resolved against the API's site, anything else is dropped
        assertEquals("http://img.example/b/1.jpg", video.getBody().get(0).getImage());
        // The protocol-relative //img link above gains http:, and /sites/b/4.jpg is joined to the
        // site's http host.
        assertEquals("http://www.health-news.example/sites/b/4.jpg", pages.get(3).getImage());
        assertEquals("https://img.example/b/2.jpg", pages.get(0).getImage());
        // b/3.jpg has neither a scheme nor a leading slash, so it is dropped like the null image.
        assertNull(pages.get(1).getImage());
        assertNull(pages.get(2).getImage());
    }

    @Test
    public void categoryModesHomeColoursAndWebcats() throws Exception {
        // 12,abc,7 keeps only its numeric parts, 12 and 7, and the colour string is read as red,
        // green, blue.
        Category list = converter.fromDTO(category(18L, "List", null, "255,0,128", "12,abc,7"));
        assertEquals(0, list.getDisplaymode());
        assertFalse(list.ishomecat());
        assertEquals(Color.rgb(255, 0, 128), list.getColor());
        assertEquals(asList(12L, 7L), webcat(list));

        // Dictionary mode maps to 1. An empty colour and a null one fall back to the same fixed
        // value, and an empty webcat gives an empty list rather than null.
        Category noColour = converter.fromDTO(category(28L, "Dictionary", null, "", ""));
        assertEquals(1, noColour.getDisplaymode());
        assertEquals(5487820, noColour.getColor());
        assertEquals(5487820, converter.fromDTO(category(28L, "Dictionary", null, null, "")).getColor());
        assertEquals(new ArrayList<Long>(), webcat(noColour));

        // Id 27 is a home category in List mode, unlike 18 above.
        assertTrue(converter.fromDTO(category(27L, "List", null, "1,2,3", "")).ishomecat());
        // An applink category with a link gets mode 2 and keeps the whole link; with an empty link
        // it gets mode 3, the same as Grid.
        Category applink = converter.fromDTO(category(60L, "Applink", "market://details?id=fr.example.meteo", "", ""));
        assertEquals(2, applink.getDisplaymode());
        assertEquals("market://details?id=fr.example.meteo", applink.getApplink());
        Category deadLink = converter.fromDTO(category(17L, "Applink", "", "", ""));
        assertEquals(3, deadLink.getDisplaymode());
        assertFalse(deadLink.ishomecat());
        assertEquals(3, converter.fromDTO(category(19L, "Grid", null, "", "")).getDisplaymode());

        // category 21 with an applink is a list, and its applink is the link's id parameter
        Category sante = converter.fromDTO(category(21L, "Applink", "market://details?id=fr.example.sante", "", ""));
        assertEquals(0, sante.getDisplaymode());
        assertEquals("fr.example.sante", sante.getApplink());
        // A link without an id parameter leaves the applink null, and an empty link still gives
        // mode 3 as for any other applink category.
        assertNull(converter.fromDTO(category(21L, "Applink", "market://search?q=sante", "", "")).getApplink());
        assertEquals(3, converter.fromDTO(category(21L, "Applink", "", "", "")).getDisplaymode());
    }

    /**
     * Returns only the converted type code of a list item filed under category 17.
     */
    private int light(String type, int pages, boolean video) {
        ArticleLightDTO dto = new ArticleLightDTO();
        dto.setNid(1L);
        dto.setTitle("Titre");
        dto.setType(type);
        dto.setContent_page_count(pages);
        dto.setVignette_video(video);
        dto.setCategory(category(17L, "List", null, "", "17"));
        return converter.fromDTO(dto).getType();
    }

    private static ArticleDTO article(boolean video, String videoId, ArticleBodyDTO... pages) {
        ArticleDTO dto = new ArticleDTO();
        dto.setNid(1004L);
        dto.setTitle("Finale");
        dto.setType("article");
        dto.setVignette_video(video);
        dto.setField_video_associee(videoId);
        dto.setBody(asList(pages));
        dto.setCategory(category(24L, "List", null, "", "24"));
        return dto;
    }

    private static ArticleBodyDTO body(String image) {
        ArticleBodyDTO dto = new ArticleBodyDTO();
        dto.setText("<p>Texte</p>");
        dto.setImage(image);
        return dto;
    }

    private static CategoryDTO category(Long id, String displaymode, String applink, String color, String webcat) {
        CategoryDTO dto = new CategoryDTO();
        dto.setId(id);
        dto.setName("Rubrique " + id);
        dto.setDisplaymode(displaymode);
        dto.setAndroid_applink(applink);
        dto.setColor(color);
        dto.setWebcat(webcat);
        return dto;
    }

    /**
     * Reads the private webcat field by reflection, so renaming that field breaks these tests with
     * NoSuchFieldException.
     */
    private static Object webcat(Category category) throws Exception {
        Field field = Category.class.getDeclaredField("webcat");
        field.setAccessible(true);
        return field.get(category);
    }
}
