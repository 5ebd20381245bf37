/*
 * Covers the history flow. Tapping a day in calendar_view2 or picking a range in calendar_view
 * sends funcion "09" with both dates, and the reply fills a list that replaces layout_rangofecha.
 * RecorridoActivity then replays the records kept in app's tracking list as markers and a
 * polyline, ending with a closing dialog, and a marker tap fills a bottom sheet. The server
 * answers with two records for HOY and three for ANTES through HOY. The route test therefore loads
 * a day first, and clearing the list gives the no-records path.
 */
package com.zalrivex.usuario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.squareup.timessquare.CalendarPickerView;
import com.zalrivex.usuario.Actividades.HistoricoActivity;
import com.zalrivex.usuario.Actividades.RecorridoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class HistoricoTest extends BaseTest {

    @Before
    public void sesion() {
        iniciaSesion();
    }

    /** The day cell of the month calendar that shows this number. */
    private static View dia(View calendario, String numero) {
        // Only enabled TextViews match, so a disabled cell showing the same number is passed over.
        return busca(calendario, v -> v instanceof TextView && v.isEnabled() && numero.contentEquals(((TextView) v).getText()));
    }

    private ListView esperaLista(HistoricoActivity historico) {
        ListView lista = historico.findViewById(R.id.list);
        // Proceeds once the list becomes visible, then advances the main looper 100 ms so posted
        // updates settle. The hidden range layout confirms that the list replaced the pickers.
        espera(() -> lista.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, historico.findViewById(R.id.layout_rangofecha).getVisibility());
        return lista;
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    @Test
    public void unDiaDelCalendarioListaSusRegistros() {
        HistoricoActivity historico = abre(HistoricoActivity.class);
        // Today's day number selects the cell, so fechaInicial and fechaFinal are both HOY.
        dia(historico.findViewById(R.id.calendar_view2), String.valueOf(LocalDate.now().getDayOfMonth())).performClick();
        ListView lista = esperaLista(historico);

        JsonObject solicitud = servidor.solicitudes.get(0);
        assertEquals("09", solicitud.get("funcion").getAsString());
        assertEquals(HOY, solicitud.get("fechaInicial").getAsString());
        assertEquals(HOY, solicitud.get("fechaFinal").getAsString());
        assertEquals("101", solicitud.getAsJsonObject("movil").get("idMovil").getAsString());
        assertEquals("ana@correo.com", solicitud.getAsJsonObject("propietario").get("correoElectronico").getAsString());

        assertEquals(2, lista.getAdapter().getCount());
        // Row 1 is the second record. Its title joins the 1-based position, date and time ("2- " +
        // HOY + " 08:10:00"), and its detail shows speed 42 and kilometres 1205.
        View fila = lista.getAdapter().getView(1, null, lista);
        assertEquals("2- " + HOY + " 08:10:00", texto(fila, R.id.name));
        assertEquals("Carrera 7", texto(fila, R.id.type));
        assertEquals("Vel: 42  Kilometros: 1205", texto(fila, R.id.detalle));

        // Tapping row 0 shows that record's title and address in a Snackbar, and the idle lets it
        // appear.
        shadowOf(lista).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = historico.findViewById(android.support.design.R.id.snackbar_text);
        assertNotNull(snackbar);
        assertTrue(snackbar.getText().toString().startsWith("1- " + HOY + " 08:00:00\nCalle 26"));
    }

    @Test
    public void unRangoEnviaSuPrimerYUltimoDia() {
        HistoricoActivity historico = abre(HistoricoActivity.class);
        pulsa(historico, "Consultar rango");
        // Pressing before any range is chosen only toasts and sends nothing.
        assertEquals("Debe seleccionar un rango", ShadowToast.getTextOfLatestToast());
        assertTrue(servidor.solicitudes.isEmpty());

        CalendarPickerView rango = historico.findViewById(R.id.calendar_view);
        // Both dates are built at local midnight, so they match the picker's days. The first and
        // last selected days then become fechaInicial and fechaFinal.
        rango.selectDate(Date.from(LocalDate.parse(ANTES).atStartOfDay(ZoneId.systemDefault()).toInstant()));
        rango.selectDate(Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant()));
        pulsa(historico, "Consultar rango");
        ListView lista = esperaLista(historico);

        assertEquals(ANTES, servidor.solicitudes.get(0).get("fechaInicial").getAsString());
        assertEquals(HOY, servidor.solicitudes.get(0).get("fechaFinal").getAsString());
        assertEquals(3, lista.getAdapter().getCount());
    }

    @Test
    public void elRecorridoSeReproduceHastaSuFin() {
        HistoricoActivity historico = abre(HistoricoActivity.class);
        dia(historico.findViewById(R.id.calendar_view2), String.valueOf(LocalDate.now().getDayOfMonth())).performClick();
        esperaLista(historico);

        // Opened after the day was loaded, so the tracking list holds the two records to replay.
        RecorridoActivity recorrido = abre(RecorridoActivity.class);
        // A one-element array lets the callback hand the map out, since a lambda can only capture
        // effectively final locals.
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) recorrido.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> mapa[0] = m);
        // The replay counts as finished once the "Fin del recorrido" dialog appears.
        espera(() -> "Fin del recorrido".equals(mensajeDialogo()));

        String[] titulos = mapa[0].getMarkers().stream().map(Marker::getTitle).toArray(String[]::new);
        // Titles [0, 1, 1] with spia_fin on the third marker mean an end marker is added on top of
        // the last record, and the route is drawn as a black polyline.
        assertEquals("[0, 1, 1]", java.util.Arrays.toString(titulos));
        assertEquals(R.drawable.spia_fin, mapa[0].getMarkers().get(2).getIcon().resourceId);
        assertEquals(Color.BLACK, mapa[0].getPolylines().get(0).getColor());

        BottomSheetBehavior<View> hoja = BottomSheetBehavior.from(recorrido.findViewById(R.id.bottom_sheet));
        // Tapping marker 0 fills the sheet from the first record and expands it within a second.
        mapa[0].clickMarker(mapa[0].getMarkers().get(0));
        assertEquals("Calle 26", ((TextView) recorrido.findViewById(R.id.inf_direccion)).getText().toString());
        assertEquals("Encendido", ((TextView) recorrido.findViewById(R.id.inf_marca)).getText().toString());
        assertEquals("Velocidad: 0", ((TextView) recorrido.findViewById(R.id.inf_placas)).getText().toString());
        assertEquals(HOY + " 08:00:00", ((TextView) recorrido.findViewById(R.id.inf_fecha)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, hoja.getState());
        // A second marker tap updates the speed to 42, and the sheet is collapsed a second later.
        mapa[0].clickMarker(mapa[0].getMarkers().get(1));
        assertEquals("Velocidad: 42", ((TextView) recorrido.findViewById(R.id.inf_placas)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, hoja.getState());
    }

    @Test
    public void sinRegistrosAlertaYCierra() {
        // Emptying the tracking list before opening gives the no-records dialog, and accepting it
        // finishes the screen.
        app.getListaTracking().clear();
        RecorridoActivity recorrido = abre(RecorridoActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("En este rango de tiempo no tiene registros.", mensajeDialogo());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorrido.isFinishing());
    }
}
