/*
 * Renders the detail page for one dataset: the id request parameter selects an ADN metadata XML
 * file under OMI.ADN_METADATA, JAXB unmarshals it into the org.dlese.adn types, and doStartTag
 * writes it as HTML in four sections, General, Contributors, Spatial Coverage and Temporal
 * Coverage. Each section is a label banner followed by a two-column table whose rows come from
 * message, which passes values through ListOntologies.escapeHtml, or from messagePadding, which
 * indents a sub-row. Any exception while reading or writing is appended to OMI.LOG and rethrown as
 * a JspException.
 */
package org.velvivo.omi.tag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Iterator;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.dlese.adn.ADNmetadataType;
import org.dlese.adn.BoundBoxType;
import org.dlese.adn.CatalogType;
import org.dlese.adn.ContributorLifecycleType;
import org.dlese.adn.GeospatialCoverageType;
import org.dlese.adn.PeriodType;
import org.dlese.adn.PeriodsType;
import org.dlese.adn.PersonType;
import org.dlese.adn.TemporalCoveragesType;
import org.dlese.adn.TimeADType;
import org.dlese.adn.TimeAndPeriodType;
import org.dlese.adn.TimeBCType;
import org.dlese.adn.TimeRelativeType;
import org.velvivo.omi.OMI;

public class DatasetDetail extends TagSupport {

    /**
     * Returns SKIP_BODY, so the tag body is never evaluated; rows are written as they are built,
     * so anything printed before an exception stays in the output.
     */
    public int doStartTag() throws JspException {
        try {
            JspWriter out = pageContext.getOut();
            ServletRequest request = pageContext.getRequest();
            HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
            String id = request.getParameter("id");
            JAXBContext context = JAXBContext.newInstance("org.dlese.adn");
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // The file name is the id without its first five characters plus ".adn", and getName
            // keeps only its last path element before it is resolved against OMI.ADN_METADATA; an
            // id that is null, shorter than five characters or names no file throws and ends in
            // the catch block.
            ADNmetadataType item = (ADNmetadataType) unmarshaller.unmarshal(new FileInputStream(new File(OMI.ADN_METADATA, new File(id.substring(5) + ".adn").getName())));
            out.println("<blockquote>");
            out.println("<br><p>");
            out.println("<b><font size=+1>" + ListOntologies.escapeHtml(item.getGeneral().getTitle()) + "</font></b>");
            out.println("<br><img src='images/spacer.gif' width=1 height=15 border=0><font color=gray>id: " + ListOntologies.escapeHtml(id) + "</font>");
            out.println("<br><br><p>");
            out.println(label("General"));
            out.println("<blockquote>");
            out.println("<table border=0 cellpadding=5>");
            out.println(message("Title", item.getGeneral().getTitle()));

            // Only the first catalog entry is shown as the format; an empty list makes next()
            // throw NoSuchElementException.
            CatalogType catalog = (CatalogType) item.getMetaMetadata().getCatalogEntries().getCatalog().iterator().next();
            out.println(message("Format", catalog.getValue()));
            // Status is always shown as "on" rather than read from the record.
            out.println(message("Status", "on"));

            // subjects
            String subjects = "";
            // Subjects are joined with ", " and lose a leading "DLESE:" prefix, so "DLESE:Geology"
            // and "Ecology" give "Geology, Ecology"; with no subjects the row is empty.
            int count = 0;
            Iterator subjectIterator = item.getGeneral().getSubjects().getSubject().iterator();
            while (subjectIterator.hasNext()) {
                if (count > 0) subjects += ", ";
                String term = (String) subjectIterator.next();
                if (term.startsWith("DLESE:")) term = term.substring(6);
                subjects += term;
                count++;
            }
            out.println(message("Subjects", subjects));

            // keywords
            String keywords = "No keywords were provided";
            count = 0;
            Iterator keywordIterator = item.getGeneral().getKeywords().getKeyword().iterator();
            while (keywordIterator.hasNext()) {
                // The placeholder survives only when there are no keywords; the first keyword
                // clears it before being appended, and later ones are preceded by ", ".
                if (count > 0) keywords += ", ";
                else keywords = "";
                String term = (String) keywordIterator.next();
                if (term.startsWith("DLESE:")) term = term.substring(6);
                keywords += term;
                count++;
            }
            out.println(message("Keywords", keywords));

            out.println(message("Permission", item.getRights().getDescription()));
            out.println(message("Language", item.getGeneral().getLanguage()));
            out.println(message("Description", item.getGeneral().getDescription()));
            out.println("</table>");
            out.println("</blockquote>");

            // contributors
            out.println(label("Contributors"));
            out.println("<blockquote>");
            out.println("<table border=0 cellpadding=5>");
            // Each contributor gets a Role row; name, organization and email rows follow only when
            // the contributor is a person.
            Iterator contributorIterator = item.getLifecycle().getContributors().getContributor().iterator();
            while (contributorIterator.hasNext()) {
                ContributorLifecycleType contributor = (ContributorLifecycleType) contributorIterator.next();
                out.println(message("Role", contributor.getRole()));
                PersonType person = contributor.getPerson();
                if (person != null) {
                    // The name is title, a period, first, optional middle and last, so title T,
                    // first F, no middle and last L give "T. F L"; a missing title or first name
                    // is concatenated as the text null.
                    String name = person.getNameTitle() + ". " + person.getNameFirst();
                    String middle = person.getNameMiddle();
                    if (middle != null) name += " " + middle;
                    name += " " + person.getNameLast();
                    out.println(message("Name", name));
                    out.println(message("Organization", person.getInstName()));
                    out.println(message("Email", person.getEmailPrimary()));
                }
            }
            out.println("</table>");
            out.println("</blockquote>");

            // spatial coverage
            out.println(label("Spatial Coverage"));
            out.println("<blockquote>");
            out.println("<table border=0 cellpadding=5>");
            DecimalFormat format = new DecimalFormat("###.##");
            // Each geospatial coverage adds a datum row, with a "DLESE:" prefix stripped as for
            // subjects, a projection row, and a bounding box heading followed by four indented
            // rows in west, north, east, south order.
            Iterator spatialIterator = item.getGeospatialCoverages().getGeospatialCoverage().iterator();
            while (spatialIterator.hasNext()) {
                GeospatialCoverageType spatial = (GeospatialCoverageType) spatialIterator.next();
                String datum = spatial.getGeodeticDatumGlobalOrHorz();
                if (datum.startsWith("DLESE:")) datum = datum.substring(6);
                out.println(message("Hrizontal Geodatic Datum", datum));
                out.println(message("Projection", spatial.getProjection().getValue()));
                BoundBoxType box = spatial.getBoundBox();
                // Coordinates are converted to double and printed with default double formatting,
                // so 45 shows as 45.0.
                double north = box.getNorthCoord().doubleValue();
                double south = box.getSouthCoord().doubleValue();
                double east = box.getEastCoord().doubleValue();
                double west = box.getWestCoord().doubleValue();
                out.println(message("Bounding Box", ""));
                out.println(messagePadding("West", west + ""));
                out.println(messagePadding("North", north + ""));
                out.println(messagePadding("East", east + ""));
                out.println(messagePadding("South", south + ""));
            }
            out.println("</table>");
            out.println("</blockquote>");

            // temporal coverage
            out.println(label("Temporal Coverage"));
            out.println("<blockquote>");
            out.println("<table border=0 cellpadding=5>");
            TemporalCoveragesType temporalCoverages = item.getTemporalCoverages();
            // Without a temporal coverages element a single "unknown" row is written; otherwise
            // each time-and-period entry can add AD, BC, relative and geologic-period rows, each
            // only when its element is present.
            if (temporalCoverages != null) {
                Iterator temporalIterator = temporalCoverages.getTimeAndPeriod().iterator();
                while (temporalIterator.hasNext()) {
                    TimeAndPeriodType timeAndPeriod = (TimeAndPeriodType) temporalIterator.next();
                    TimeADType adTime = timeAndPeriod.getTimeInfo().getTimeAD();
                    if (adTime != null) {
                        Calendar begin = adTime.getBegin().getDate();
                        Calendar end = adTime.getEnd().getDate();
                        out.println(message("Period in AD", ""));
                        // Calendar.MONTH counts from zero, hence the + 1; a begin date of 5
                        // January 2000 prints as 1/5/2000.
                        out.println(messagePadding("From", (begin.get(Calendar.MONTH) + 1) + "/" + begin.get(Calendar.DATE) + "/" + begin.get(Calendar.YEAR)));
                        out.println(messagePadding("To", (end.get(Calendar.MONTH) + 1) + "/" + end.get(Calendar.DATE) + "/" + end.get(Calendar.YEAR)));
                    }
                    TimeBCType bcTime = timeAndPeriod.getTimeInfo().getTimeBC();
                    if (bcTime != null) {
                        // BC begin and end are text parsed as int, so a non-numeric value throws
                        // NumberFormatException into the catch block.
                        int begin = Integer.parseInt(bcTime.getBegin());
                        int end = Integer.parseInt(bcTime.getEnd());
                        out.println(message("Period in BC", ""));
                        out.println(message("Period from BC to AD", "from " + begin + " to " + end));
                    }
                    TimeRelativeType relative = timeAndPeriod.getTimeInfo().getTimeRelative();
                    if (relative != null) {
                        BigDecimal begin = relative.getBegin().getValue();
                        BigDecimal end = relative.getEnd().getValue();
                        // The relative row appears only when both integer parts are non-zero;
                        // begin 0.5 truncates to 0, so a range from 0.5 to 3 is not shown.
                        if (begin.intValue() != 0 && end.intValue() != 0) out.println(message("Period", "from " + begin + " to " + end));
                    }
                    PeriodsType periods = timeAndPeriod.getPeriods();
                    if (periods != null) {
                        // Each named geologic period adds an age row and a source row.
                        Iterator periodIterator = periods.getPeriod().iterator();
                        while (periodIterator.hasNext()) {
                            PeriodType period = (PeriodType) periodIterator.next();
                            out.println(message("Geologic Age", period.getName()));
                            out.println(message("Source", period.getSource()));
                        }
                    }
                }
            } else {
                out.println(message("Temporal Coverage", "unknown"));
            }
            out.println("</table>");
            out.println("</blockquote>");
            out.println("</blockquote>");
        } catch (Exception e) {
            try {
                // The stack trace is appended to OMI.LOG, and any failure while logging is ignored
                // so the original exception is still rethrown.
                PrintWriter pw = new PrintWriter(new FileWriter(OMI.LOG, true));
                e.printStackTrace(pw);
                pw.flush();
            } catch (Exception ex) { ; }
            throw new JspException(e.getMessage());
        }
        return SKIP_BODY;
    }

    /**
     * Appends a separator line and then the text to OMI.LOG, ignoring any write error.
     */
    public static void log(String text) {
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(OMI.LOG, true));
            pw.println("---------------------------------------");
            pw.println(text);
            pw.flush();
            pw.close();
        } catch (Exception ex) { ; }
    }

    /**
     * Builds the grey section banner placed above each table, inserting text as given.
     */
    private String label(String text) {
        return "<table width=90% cellpadding=1 cellspacing=0 border=0>\n"
            + "<tr><td bgcolor=Gainsboro>\n"
            + "<font face=\"arial,sans-serif\" size=-1 color=#777777>\n"
            + "&nbsp; <b>" + text + "</b>\n"
            + "</font>\n"
            + "</td></tr>\n"
            + "</table>\n";
    }

    /**
     * Builds a bold-labelled table row; only the value goes through ListOntologies.escapeHtml, and
     * the key is inserted as given.
     */
    private String message(String key, String val) {
        return "    <tr>\n"
             + "        <td align=right width=150><div class=label><b>" + key + ":</b></div></td>\n"
             + "        <td align=left>" + ListOntologies.escapeHtml(val) + "</td>\n"
             + "    </tr>\n";
    }

    /**
     * Builds an indented, non-bold sub-row under a preceding message row, with both key and value
     * inserted as given.
     */
    private String messagePadding(String key, String val) {
        return "    <tr>\n"
             + "        <td align=right width=150><div class=label>&nbsp;&nbsp;&nbsp;" + key + ":</div></td>\n"
             + "        <td align=left>" + val + "</td>\n"
             + "    </tr>\n";
    }

}
