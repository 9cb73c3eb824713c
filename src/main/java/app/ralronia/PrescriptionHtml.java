/*
 * Builds the HTML for a printable prescription page as four string pieces that fit together in the
 * order buildDocumentStart, buildHeader, buildPatientSection, buildFooter. Layout, colour, label
 * and contact settings are read from the SHARED_PREFS preferences file, and page margins from a
 * second preferences file. buildDocumentStart emits the head and the whole style sheet and leaves
 * the container, box and up divs open. It also stores the second-doctor markup in rightDoctor, so
 * it has to run before buildHeader, which reads that field. buildPatientSection closes the up
 * block and lays out the patient line, referral, status, side notes and Rx tables, and buildFooter
 * adds the image and contact table.
 */
package app.ralronia;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * All members are static and nothing is constructed; state carried between calls lives in the
 * three static fields.
 */
public final class PrescriptionHtml {


    /**
     * Reassigned from the passed context by buildFooter, buildHeader and buildDocumentStart, so it
     * always holds whatever the last of those calls loaded.
     */
    static SharedPreferences sharedPrefs;
    /**
     * Set only in buildDocumentStart, which reads the four page margins from it.
     */
    static SharedPreferences appPrefs;
    // Second doctor block, built in buildDocumentStart and placed by buildHeader
    static String rightDoctor = "";

    /**
     * Returns the middle of the page. Only pName, pId, pDiogonasis and pExtra pass through
     * TextUtils.htmlEncode, so a name like "A & B" prints as written. refrel, status, Rx, info1 to
     * info4, items and the side strings are inserted verbatim, which lets items supply table rows
     * and lets the info strings carry markup that the .PatientStatus div rule styles.
     */
    public static String buildPatientSection(Context context,
                           final String pName, final String pId, final String pDiogonasis,
                           final String pExtra, final String Rx, final String refrel,
                           final String info1, final String info2, final String info3, final String info4,
                           final String status, final String items, final String side1,
                           final String side2, final String side3) {


        // The first two closing tags end the patient2 block and then the up div left open at the
        // end of buildDocumentStart, so the header from buildHeader must sit between those two
        // pieces. RxBox becomes a row or a column from the admission setting, and PatientStatus
        // takes the side width, so info1 to info4 appear beside or above the Rx tables.
        return "<div  class=\"patient2\">" +
                "                    <span>" + TextUtils.htmlEncode(pName) + "</span>" +
                "                    <span>" + TextUtils.htmlEncode(pId) + "  " + TextUtils.htmlEncode(pDiogonasis) + "</span> " +
                "                    <span>" + TextUtils.htmlEncode(pExtra) + " </span>" +
                "             </div>" +
                "            </div>" +
                "                <div class=\"referral\" >" + refrel + "       </div>" +
                "            <div class=\"status\">" +
                "                <span> " + status + "</span>" +
                "            </div><div class=\"RxBox\"> <div class=\"PatientStatus\" >" + info1 + info2 + info3 + info4 + "</div>" +
                "     <div class=\"RxTable\" style=\"width: 100%;\"> <div class=\"bg-image\"></div>" +
                "        <table style=\"border-collapse: collapse; width: 100%;\">" +
                "                <tr style=\"border-border: 2px solid #ddd;\">" +
                "                    <td style=\"text-align: left;font-size:5vw;\">Rx</td>" +
                "                    <td colspan=\"2\" style=\"text-align: right;\"><b>" + Rx + " &nbsp;&nbsp;&nbsp;&nbsp;</b></td>" +
                "                    <td style=\"text-align: right;\"><b> </b></td>" +
                "                </tr>" +
                "        </table>" +
                "        <table style=\"border-collapse: collapse; width: 100%;\">" + items +
                "        </table>" +
                "     <div class= s \" >" +
                "     <div >" + side1 + "</div>" + side3 + "</div>" +
                "     <div class= s \" >" + side2 + "</div>" +
                "    </div></div>";
    }

    public static String buildFooter(Context context, String image, String name) {

        String appText = "";
        // Overwrites the shared static field, so the next method to run sees this context's
        // preferences.
        sharedPrefs = context.getSharedPreferences("SHARED_PREFS",
                Context.MODE_PRIVATE);
        // show is true only when elementDisplay is "none", the same value that hides the .head and
        // .down blocks in the style sheet, so the stamp line then appears in their place. With the
        // default "flex" it stays empty.
        boolean show = sharedPrefs.getString("elementDisplay", "flex").equals("none");

        if (show) {

            appText = "       <span class=\"stamp\" style=\"font-size: 6px;\"> Edited By RxEasy For Android Licensed to  " + name + "</span>";
        }

        String phoneLabel, licenseLabel, addressLabel;

        addressLabel = sharedPrefs.getString("Address", "Address: ");
        String adress = sharedPrefs.getString("adress", "");
        // A value shorter than two characters counts as unset and blanks its label too, so an
        // empty address prints no dangling "Address: ".
        if (adress.length() < 2) {
            addressLabel = "";
            adress = "";
        }


        phoneLabel = sharedPrefs.getString("Phone", "Phone: ");
        // The default here is a single space, one character long, so it falls under the check
        // below; an unset phone prints nothing rather than "Phone:  ".
        String phone = sharedPrefs.getString("phone", " ");
        if (phone.length() < 2) {
            phoneLabel = "";
            phone = "";
        }


        licenseLabel = sharedPrefs.getString("License", "License: ");
        String licenseNo = sharedPrefs.getString("licenseNo", "");
        // Same two-character rule, so a one-digit licence number such as "7" is dropped together
        // with its label.
        if (licenseNo.length() < 2) {
            licenseLabel = "";
            licenseNo = "";
        }


        // appText is placed before the down div and outside it, so the stamp still shows when
        // .down is hidden with display none.
        return appText + "        <div class=\"down\">" +
                "            <div class=\"RXEASY\">" +
                image +
                "            </div>" +
                "            <table class=\" info_table\">" +
                "                <tbody>" +
                "                    <tr>" +
                "                        <td class=\"info\">" + phoneLabel + phone + "</td>" +
                "                        <td class=\"info\"> " + licenseLabel + licenseNo + "</td>" +
                "                    </tr>" +
                "                    <tr>" +
                "                        <td class=\"info_A\" colspan=\"2\"> " + addressLabel + adress + "</td>" +
                "                    </tr>" +
                "                </tbody>" +
                "            </table>" +
                "        </div>";
    }


    /**
     * Returns the header row: rightDoctor, then adjective exactly as passed, then the main doctor
     * block. That block's clinic name, specialty, certificates, name size and colours come from
     * preferences; drSize becomes a vw size, so the default "4" gives font-size:4vw. doctorName
     * and adjective are inserted without encoding. The .head rule takes its flex-direction from
     * doctorRevers, so "row-reverse" swaps the order of the blocks.
     */
    public static String buildHeader(Context context, String adjective, String doctorName) {

        sharedPrefs = context.getSharedPreferences("SHARED_PREFS",
                Context.MODE_PRIVATE);

        // rightDoctor is used as it stands: before any buildDocumentStart call it is the empty
        // initial value, and afterwards it holds the block built by the most recent call.
        return "<div class=\"head \">" +
                rightDoctor +
                adjective +
                "                <div class=\"doctorLeft\">" +
                "                    <span >" + (sharedPrefs.getString("adjective", "Adjective OR Clinic Name")) + "</span>" +
                "                    <span style=\"font-size:" + (sharedPrefs.getString("drSize", "4")) + "vw ; -webkit-text-stroke: 0.3px #9E9E9E;color:" + (sharedPrefs.getString("drNameSelectedColor", "#FF6868")) + "\">" + doctorName + "</span>" +
                "                    <span style=\"color:" + (sharedPrefs.getString("mainSelectedColor", "#00B3AD")) + "\">" + (sharedPrefs.getString("Specialty", "Medical Specialty")) + "</span>" +
                "                    <Span style=\"color:" + (sharedPrefs.getString("secondSelectedColor", "#3E5964")) + "\">" + (sharedPrefs.getString("certificates", "Certificates , Board-Certified, Fellowships")) + "</span>" +
                "                </div>" +
                "            </div>" +
                "               <div class=\"line\">" +
                "            </div>"
                ;
    }

    /**
     * Returns everything from the html tag up to the open up div: metadata, the style sheet built
     * from preferences, the blank spacer, the container with the optional watermark, and the
     * opening box and up divs that later pieces fill and close. It also rebuilds rightDoctor and
     * reloads both static preference fields.
     */
    public static String buildDocumentStart(Context context, String image) {

        sharedPrefs = context.getSharedPreferences("SHARED_PREFS",
                Context.MODE_PRIVATE);
        // A separate preferences file, used here only for the four page margins, which are stored
        // as integers rather than strings.
        appPrefs = context.getSharedPreferences("com.jalnelor.wasfa_preferences", Context.MODE_PRIVATE);

        // Width of the PatientStatus column as a CSS length; the admission setting below overrides
        // it to "100%".
        String SideDisplay = sharedPrefs.getString("sideDisplay", "30%");
        // Unit suffix added to every fontSize, so fontSize "3" with the default gives 3vw.
        String vhvw = sharedPrefs.getString("vhvw", "vw");

        String blank = sharedPrefs.getString("blankDisplay", "none");
        // Ends up as the text alignment of the doctorRight block.
        String right = "left";
        String doctorAlignment = sharedPrefs.getString("doctorAlignments", "center");

        String lineMargin = sharedPrefs.getString("lineMargin", "0");
        String display = sharedPrefs.getString("elementDisplay", "flex");
        String fontSize = sharedPrefs.getString("fontSize", "");
        String mainColor = sharedPrefs.getString("mainSelectedColor", "#00B3AD");
        String secondColor = sharedPrefs.getString("secondSelectedColor", "#3E5964");
        String font = sharedPrefs.getString("font", "calibri");
        String alignment = sharedPrefs.getString("alignment", "left");
        String direction = sharedPrefs.getString("direction", "ltr");
        String doctorRevers = sharedPrefs.getString("doctorRevers", "row");
        // Flex direction of the .down footer; the default row-reverse swaps the order of the image
        // and the contact table.
        String Reverse = sharedPrefs.getString("reverse", "row-reverse");
        String orientation = sharedPrefs.getString("orientation", "none");
        // Used as a vh value for the PatientStatus line height.
        String lineHet = sharedPrefs.getString("lineHeight", "2");

        // Mirrors the main block: doctorAlignment "left" gives "right", "right" keeps "left", and
        // "center" is overwritten with "" just below.
        if (!doctorAlignment.equals("right")) {
            right = "right";
        }
        // The second doctor block is dropped when the main block is centred, or when
        // secondDoctorName and rightSpecialty are both empty. Only one of the two needs a value
        // for the block to appear, so a specialty with no name still prints.
        if (doctorAlignment.equals("center") || (sharedPrefs.getString("secondDoctorName", "").equals("") &&
                sharedPrefs.getString("rightSpecialty", "").equals(""))) {
            rightDoctor =
                    "";
            right = "";

        } else {
            // Its spans reuse the main block's size and colour settings, so the two doctors look
            // alike; the right-side text values default to empty strings.
            rightDoctor =
                    "                <div class=\"doctorRight\">" +
                            "                    <span >" + (sharedPrefs.getString("rightAdjective", "")) + "</span>" +
                            "                    <span style=\"font-size:" + (sharedPrefs.getString("drSize", "4")) + "vw ; -webkit-text-stroke: 0.3px #9E9E9E;color:" + (sharedPrefs.getString("drNameSelectedColor", "#FF6868")) + "\">" + (sharedPrefs.getString("secondDoctorName", "")) + "</span>" +
                            "                    <span style=\"color:" + (sharedPrefs.getString("mainSelectedColor", "#00B3AD")) + "\">" + (sharedPrefs.getString("rightSpecialty", "")) + "</span>" +
                            "                    <Span style=\"color:" + (sharedPrefs.getString("secondSelectedColor", "#3E5964")) + "\">" + (sharedPrefs.getString("rightCertificates", "")) + "</span>" +
                            "                </div>";
        }

        // patientInfo defaults to true; false hides the patient2 line with display none, but its
        // markup is still emitted.
        boolean show = sharedPrefs.getBoolean("patientInfo", true);
        String patientDisplay = "flex";
        if (!show) {

            patientDisplay = "none";
        }

        String RxDisplay;
        // admission turns RxBox from a row into a column and widens PatientStatus to full width,
        // so the info strings stack above the Rx tables instead of sitting in a side column.
        show = sharedPrefs.getBoolean("admission", false);
        if (!show) {
            RxDisplay = ("row");

        } else {
            RxDisplay = ("column");
            SideDisplay = "100%";

        }
        // Margins are whole millimetres joined in CSS shorthand order top, right, bottom, left, so
        // the defaults give margin: 5mm 5mm 5mm 5mm in the @page rule.
        int t = appPrefs.getInt("topMargin", 5);
        String top = t + "mm ";
        int r = appPrefs.getInt("rightMargin", 5);
        String rightMargin = r + "mm ";
        int b = appPrefs.getInt("bottomMargin", 5);
        String bottom = b + "mm ";
        int l = appPrefs.getInt("leftMargin", 5);
        String leftMargin = l + "mm ";

        // lineMargin must be an integer string, and it also feeds the .line margin-top in px. A
        // value such as "2.5" makes parseInt throw NumberFormatException, which ends the whole
        // build.
        int margin = Integer.parseInt(lineMargin) / 15;

        // Without the waterMark setting the bg-image div stays empty; with it, the image markup
        // sits behind the content at 0.1 opacity.
        if (!sharedPrefs.getBoolean("waterMark", false)) {
            image = "";
        }

        // font selects a file under android_asset, so "calibri" loads calibri.ttf, while the item
        // tables always use calibri through itemsFont. The .line rule draws a 3px gradient that
        // runs from white to mainColor at its midpoint and back. The body is left open with the
        // blank div closed and the container, box and up divs still open.
        return "<html lang=\"en\">" +
                "<head>" +
                "    <meta charset=\"UTF-8\">" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">" +
                "    <title>Rx Easy Prescription</title>" +
                "</head>" +
                "<style>" +
                "@font-face {" +
                "    font-family: itemsFont;" +
                "    src: url(\"file:///android_asset/calibri.ttf\")" +
                "}" +
                "@font-face {" +
                "    font-family: Font;" +
                "    src: url(\"file:///android_asset/" + font + ".ttf\")" +
                "}" +
                "@page {" +
                "    size:  auto;" +
                "     margin: " + top + rightMargin + bottom + leftMargin + "; }" +
                "    body {" +
                "        font-family: Font;" +
                "        margin: 0mm; " +
                "    }" +
                "    .blank {" +
                "        display: " + blank + ";" +
                "        height: 100%;" +
                "    }" +
                "    .box {" +
                "        display: flex;" +
                "        flex-direction: column;" +

                "        justify-content: space-between;" +
                "        min-height: 100%;" +
                "        width: 100%;" +
                "    }" +

                "    .head {" +

                "        display: " + display + ";" +
                "        flex-direction:  " + doctorRevers + ";" +
                "        justify-content: space-between;" +


                "    }" +
                "    .doctorLeft {" +
                "        direction: auto ;" +

                "        text-align: " + doctorAlignment + ";" +
                "        width: 100%; " +
                "    margin: auto auto;" +
                "    }" +
                "    .head img {" +
                "        width: 15%;" +
                "        height: 15%; " +
                "    margin: auto auto;" +
                "    }" +
                "    .doctorRight {" +
                "        direction: auto ;" +

                "        text-align: " + right + ";" +
                "        width: 100%; " +
                "    margin: auto auto;" +
                "    }" +
                "    .doctorLeft span{" +
                "        display: block;" +
                "        font-weight: bold;" +
                "       font-size:" + fontSize + vhvw + ";" +
                "    }" +
                "    .doctorRight span{" +
                "        display: block;" +
                "        font-weight: bold;" +
                "       font-size:" + fontSize + vhvw + ";" +
                "    }" +
                "    .line {" +
                "        margin-top: " + lineMargin + "px;" +
                "        height: 3px;" +
                "        width: 100%; " +
                " background: linear-gradient(90deg, rgba(255,255,255,1) 0%,  " + mainColor + " 50%, rgba(252,252,252,1) 100%);" +
                "    }" +


                ".patient2 {" +
                "        direction:" + direction + ";" +
                "        display: " + patientDisplay + ";" +
                "        font-weight: bold;" +
                "       justify-content: space-between;" +
                "      margin: 3px;" +
                "       font-size:" + fontSize + vhvw + ";" +
                "    }" +
                "    .status span {" +
                "        width: 100%;" +
                "        display: block;" +
                "        font-size: " + fontSize + vhvw + ";" +
                "        color: " + mainColor + ";" +
                "        direction: " + direction + ";" +
                "        text-align: center;" +
                "    }" +
                "    .referral {" +
                "        direction: auto ;" +
                "        text-align:" + doctorAlignment + ";" +
                "        width: 100%;" +
                "        color: " + secondColor + ";" +
                "        font-size: " + fontSize + vhvw + ";" +
                "        direction: " + direction + ";" +
                "       line-height: 90%;" +
                "        font-weight: bold;" +
                "    }" +
                "."+
                "RxBox {" +
                "display: flex;" +
                "flex-direction:  " + RxDisplay + ";" +
                "justify-content: flex-start;" +
                "flex: 1 1 auto;" +
                "}" +
                ".PatientStatus {" +
                "min-width:" + SideDisplay + ";" +
                "max-width:" + SideDisplay + ";" +
                "display: flex;" +
                "flex-direction: column;" +
                "justify-content:space-around;" +
                "  Line-Height:" + lineHet + "vh;" +
                " word-wrap: break-word; margin-top: 10px;" +
                "        font-size: " + fontSize + vhvw + ";" +
                "}" +
                ".PatientStatus div{flex: 1 1 auto; margin-right: 10px;}" +
                "    .bg-image {" +
                "     position: absolute;" +
                "     width: 100%;" +
                "     height: 50%;" +
                "     top: 50%;" +
                "     left: 50%;" +
                "     transform: translate(-50%, -50%);" +

                "                  display: flex;" +
                "  justify-content: center;" +
                "  align-items: center;" +
                "    opacity: 0.1;" +
                "    z-index: -1" +
                "}" +
                ".RxTable{" +
                "display: flex;" +
                "flex-direction: column;" +
                "  border-left: 2px solid  " + mainColor + ";" +
                " padding-left: 10px; margin-left: 10px;" +
                "justify-content:space-between;" +
                "flex: 1 1 auto;}" +
                ".RxTable table{" +
                "        font-family: itemsFont;" +
                "        font-size: " + fontSize + vhvw + ";}" +

                "    .s {" +
                "        display:  flex;" +
                "        justify-content:space-between;" +
                "        padding: 0 10px 0 10px;" +
                "        font-size: " + fontSize + vhvw + ";" +
                "        flex: 1 1 auto;" +
                "        align-items: center;" +
                "    }" +
                "    .RXEASY {" +
                "        display: flex;" +
                "        flex-direction: row;" +
                "    }" +
                "    .s div {" +
                "        display: flex;" +
                "        flex-direction: row;" +
                "    }" +
                "    .s img {" +
                "        width: 20vw; " +
                "        height: 20vw; " +
                "        mix-blend-mode: multiply; " +
                "    }" +
                "    .down {" +
                "        display: flex;" +
                "        display: " + display + ";" +
                "        flex-direction: " + Reverse + ";" +
                "        justify-content: center;" +
                "    }" +
                "    .stamp {" +
                "        font-size: " + fontSize + vhvw + ";" +
                "    }" +
                "    .RXEASY img {" +
                "        width: 7vh;" +
                "        height: 7vh;" +
                "    }" +
                "    .info_table {" +
                "        border-collapse: separate;" +
                "        width: 100%;" +
                "        font-size: 2vw;" +
                "        direction: " + direction +
                ";" +
                "    }" +
                "    .info {" +
                "        border-top: 2px solid " + secondColor + ";" +
                "        padding-right: 8px;" +
                "        padding-top: 8px;" +
                "        text-align: " + alignment + ";" +
                "        font-size: 2.3" + vhvw + ";" +
                "        color: " + mainColor + ";" +
                "    }" +
                "    .info_A {" +
                "        padding-right: 8px;" +
                "        padding-top: 3px;" +
                "        text-align:" +
                alignment +
                ";" +
                "        font-size: 2.3" + vhvw + ";" +
                "    }" +
                ".container {" +
                "        display: flex;" +
                "        justify-content: space-between;" +
                "        min-height: 100%;" +
                "    }" +
                "    .doctor2 {" +
                "        display: " + orientation + ";" +
                "        flex-direction: column;" +
                "        justify-content: space-between;" +
                "        direction: " + direction + ";" +
                "        text-align: " + alignment + ";" +
                "        width: 40%;" +
                "        min-height: 100%;" +
                "        padding: 50px 0px 10px 5px;" +
                "        border-left: 2px solid " + mainColor + ";" +
                "        border-top: 5px solid " + mainColor + ";" +
                "    }" +
                "    .doctor2 span {" +
                "        display: block;" +
                "        font-weight: bold;" +
                "    }" +
                "</style>" +
                "<body>" +
                "    <div class=\"blank\">" +
                "    </div>" +
                "<div class=\"container\">" +
                " <div class=\"bg-image\">" + image + "</div>" +

                "    <div class=\"box\">" +
                "        <div class=\"up\">"

                ;

    }

}
